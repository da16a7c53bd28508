package app.imageloader;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, so
     * the output may hold only part of the stream.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1) {
                    return;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
}
