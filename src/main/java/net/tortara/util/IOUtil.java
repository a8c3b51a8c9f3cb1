/*
 * Small stream helpers that read text into one string, read all bytes, or close a stream while
 * ignoring errors.
 */
package net.tortara.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {

    /**
     * Joins lines with no separator, so two lines a and b become ab. Uses the platform default
     * charset. A read error is ignored and whatever was read so far is returned, and the stream is
     * closed in every case.
     */
    public static String readToString(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads one byte per call until -1, so an unbuffered stream costs one read per byte. The
     * caller keeps ownership of the input stream; it is not closed here.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int data = in.read();
            if (data == -1) {
                break;
            }
            out.write(data);
        }
        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;
    }
}
