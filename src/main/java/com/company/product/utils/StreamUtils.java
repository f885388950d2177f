package com.company.product.utils;

import com.company.product.services.core.annotations.N;
import com.company.product.services.core.progress.StopListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    private static final int BUFFER_SIZE = 64 * FileUtils.SIZE_KB;

    /**
     * Copies every byte from in to out. The stop is checked before each read. Neither stream is
     * closed.
     */
    public static void copyStream(InputStream in, OutputStream out, @N StopListener stopListener) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while (true) {
            if (stopListener != null && stopListener.isStopped()) {
                throw new IOException("stopped");
            }
            if ((read = in.read(buffer)) == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
    }

}
