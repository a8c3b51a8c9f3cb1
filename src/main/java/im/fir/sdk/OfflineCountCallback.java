package im.fir.sdk;

import android.content.Context;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Either outcome marks the SDK initialized. On failure, the count payload is written to a new
 * file files/count/<seconds since epoch>, or the next free second.
 */
public final class OfflineCountCallback extends FIRResultCallback {

    public final Context context;

    public final String message;

    public OfflineCountCallback(Context context, String message){
        this.context = context;
        this.message = message;
    }

    @Override
    public final void start() {

    }

    @Override
    public final void onSuccess(String rawResponse) {
        FIR.setInitialized(true);
    }

    @Override
    public final void onFailure(String rawResponse, int i) {
        //唯一值 key
        FIR.setInitialized(true);
        // Key is in seconds: if a file for that key already exists, the next free key is used
        // so that each payload gets its own file.
        long key = (System.currentTimeMillis()) / 1000;

        Context context = this.context;
        String message = this.message;

        try {
            String filePath = context.getFilesDir() + "/count/";
            File file = new File(filePath);
            BufferedOutputStream bufferedOutputStream;

            if (!file.exists()) {//文件不存在，则生成目录
                file.mkdirs();
            }
            while (!new File(filePath + key).createNewFile()) {
                key++;
            }
            filePath += key;
            try {
                // The second argument opens the file in append mode rather than overwriting it.
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(filePath, true));
                bufferedOutputStream.write(message.getBytes());
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("an error occured while writing file... " + e);
        }
    }

    @Override
    public final void finish() {

    }
}
