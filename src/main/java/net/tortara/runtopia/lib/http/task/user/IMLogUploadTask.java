/*
 * Uploads a chat log: the constructor puts a text note and the full text of a log file into
 * mParams, for posting to IM_LOG_UPLOAD. Empty content or a file that does not exist leaves the
 * parameters empty. Read and JSON errors are only printed, so the task is still built with
 * whatever was added before the failure.
 */
package net.tortara.runtopia.lib.http.task.user;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class IMLogUploadTask extends BaseHttpTask {

    public IMLogUploadTask(String content,File file) {
        // Both checks must pass before anything is added; one empty or missing input means no
        // parameters at all.
        if(TextUtils.isEmpty(content) || !file.exists()){
            return;
        }

        try {
            // Content is stored before the file is read, so a read failure leaves "content"
            // present but no "file".
            mParams.put("content",content);
            StringBuilder fileContent = new StringBuilder();
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    fileContent.append(line);
                    // Each line ends in CRLF, the last one too, so a file with lines "a" and "b"
                    // becomes "a\r\nb\r\n".
                    fileContent.append("\r\n");
                }
            } finally {
                // The reader is closed in finally, so the file handle is released even when
                // readLine throws partway through.
                bufferedReader.close();
            }
            mParams.put("file",fileContent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.IM_LOG_UPLOAD;
    }
}
