package torrevan;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream and reports the running count of bytes read to the listener after every read
 * call.
 */
class ProgressInputStream extends InputStream implements ProgressListener {

    private InputStream stream;

    /**
     * Total bytes read so far, across both read methods.
     */
    private long bytesRead = 0;

    private ProgressListener progressListener;


    public interface ProgressListener {
        void onProgressChanged(long progress);
    }


    public ProgressInputStream(InputStream stream, ProgressListener progressListener) {
        this.stream = stream;
        this.progressListener = progressListener;
    }

    public int read() throws IOException {
        int b = stream.read();
        if (b != -1) bytesRead++;
        // Called once per single-byte read, so a large stream read this way produces one callback
        // per byte.
        progressListener.onProgressChanged(bytesRead);
        return b;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = stream.read(buffer, offset, length);
        // Advances by whatever the wrapped stream returned for this call, not by the requested
        // length; the -1 at the end of the stream adds nothing.
        if (count > 0) bytesRead += count;
        progressListener.onProgressChanged(bytesRead);
        return count;
    }

    @Override
    public void onProgressChanged(long bytesDone, long totalBytes) {

    }
}
