package app.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Copies in 1024-byte chunks until read returns -1. A failed read or write is passed on, so the
     * caller knows the output holds only part of the stream.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[1024];
        while (true) {
            int count = is.read(bytes, 0, 1024);
            if (count == -1) {
                return;
            }
            os.write(bytes, 0, count);
        }
    }
}
