package net.tortara.runtopia.lib.common.util.iab;

/**
 * Result of a billing operation: a response code (0 = OK, negative = error raised here, positive =
 * the store's own code) and a message.
 */
public class IabBlastResult {
    public int mResponse;
    public String mMessage;

    public IabBlastResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = BlastIabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + BlastIabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BlastIabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabBlastResult: " + getMessage();
    }
}
