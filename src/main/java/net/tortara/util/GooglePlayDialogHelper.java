/*
 * Returns the Google Play services error dialog for an error code. Below API 21 it tries to
 * rebuild that dialog as an AndroidX AppCompat AlertDialog, reading the title, message, positive
 * button text and click listener from the framework dialog's private fields through reflection.
 * Any failure during that copy falls back to the dialog that Google Play services returned.
 */
package net.tortara.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;

import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;

public class GooglePlayDialogHelper {

    /**
     * Gets the error dialog from Google Play services.
     *
     * @param activity    The activity that displays this dialog.
     * @param requestCode The request code to identify the request.
     */
    public static Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode);
        if (Build.VERSION.SDK_INT < 21) {
            // Rebuild the dialog with the support AlertDialog; keep the original one if that fails.
            try {
                // mAlert is the framework AlertDialog's internal controller holding its texts and
                // buttons. These are private platform fields, so a different name makes
                // getDeclaredField throw, and the catch block handles it.
                Object alert = getAccessibleField(AlertDialog.class, "mAlert").get(errorDialog);

                Class<?> alertInternal = alert.getClass();

                Field mTitle = getAccessibleField(alertInternal, "mTitle");
                Field mMessage = getAccessibleField(alertInternal, "mMessage");
                Field mButtonPositive = getAccessibleField(alertInternal, "mButtonPositiveText");
                // The positive button's click is stored as a Message whose obj carries the
                // listener. A null Message throws on obj and is caught below.
                Field mButtonMessage = getAccessibleField(alertInternal, "mButtonPositiveMessage");

                CharSequence title = (CharSequence) mTitle.get(alert);
                CharSequence message = (CharSequence) mMessage.get(alert);
                CharSequence positiveButtonText = (CharSequence) mButtonPositive.get(alert);
                DialogInterface.OnClickListener positiveButtonClickListener =
                        (DialogInterface.OnClickListener) ((Message) mButtonMessage.get(alert)).obj;
                // Only the title, message and positive button are carried over; other buttons and
                // listeners of the Google Play dialog are not.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                return builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveButtonText, positiveButtonClickListener).create();
            } catch (Throwable t) {
                // Just return the default error dialog.
            }
        }
        return errorDialog;
    }

    /**
     * Finds only fields declared on clazz itself, not inherited ones, and turns off Java access
     * checks so private fields can be read.
     */
    private static Field getAccessibleField(Class<?> clazz, String fieldName)
            throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }
}
