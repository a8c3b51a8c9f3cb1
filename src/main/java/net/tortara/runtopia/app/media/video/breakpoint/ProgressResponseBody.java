/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * ProgressListener. The first source() call wraps the delegate's source in a ForwardingSource
 * whose read keeps a running byte total and hands it to the listener after every read, while type
 * and length come straight from the delegate. The wrapped source is cached, so every caller reads
 * through one counter.
 */
package net.tortara.runtopia.app.media.video.breakpoint;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, because a fresh wrap would start another counter at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Called on every read, including the final -1 one, which repeats the total with
                // done set: reads of 8192, 4000 and then -1 give (8192, false), (12192, false),
                // (12192, true).
                if (progressListener != null) {
                    progressListener.update(totalBytesRead, bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    /** Hears the length still to come and the bytes read so far by this request. */
    public interface ProgressListener {
        void onPreExecute(long contentLength);

        void update(long totalBytes, boolean done);
    }
}
