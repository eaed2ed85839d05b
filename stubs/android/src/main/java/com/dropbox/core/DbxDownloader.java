// Stand-in for Dropbox's DbxDownloader: a download's metadata and its body stream.
package com.dropbox.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbxDownloader<R> implements AutoCloseable {
    private final R result;
    private final InputStream body;

    public DbxDownloader(R result, InputStream body) {
        this.result = result;
        this.body = body;
    }

    public R getResult() {
        return result;
    }

    /** Copies the whole body to out (which stays open), closes the body and returns the result. */
    public R download(OutputStream out) throws DbxException, IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = body.read(buf)) != -1; ) out.write(buf, 0, n);
        } finally {
            close();
        }
        return result;
    }

    @Override
    public void close() {
        try {
            body.close();
        } catch (IOException ignored) {
        }
    }
}
