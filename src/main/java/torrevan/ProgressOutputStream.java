/*
 * Wraps an OutputStream and forwards every write to it unchanged, then adds the byte count of that
 * write to a running total. After each successful write it reports the new total and the fixed
 * total size to a Listener. The listener is called on whatever thread is writing.
 */
package torrevan;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends OutputStream {
    public OutputStream underlying;
    public Listener listener;
    /**
     * Running count of bytes written so far, starting at zero and only ever increased by track.
     */
    int completed;
    /**
     * Expected total passed through to the listener as max; the stream never compares completed
     * against it.
     */
    long totalSize;
    public interface Listener {
        void progress(long completed, long max);
    }
    public ProgressOutputStream(long totalSize, OutputStream underlying, Listener listener) {
        this.underlying = underlying;
        this.listener = listener;
        completed =0;
        this.totalSize = totalSize;
    }
    @Override
    public void write(byte b[], int off, int len) throws IOException {
        // The count is added only after the underlying write returns, so a write that throws is
        // not counted.
        underlying.write(b, off, len);
        track(len);
    }

    @Override
    public void write(byte b[]) throws IOException {
        underlying.write(b);
        // This calls the underlying array write directly rather than this class's three-argument
        // write, so the bytes are counted once, as b.length.
        track(b.length);
    }

    @Override
    public void write(int i) throws IOException {
        try {
            underlying.write(i);
        } catch (IOException e) {
            e.printStackTrace();
            // The trace is printed and the same exception rethrown, so track(1) is skipped for a
            // failed byte.
            throw e;
        }
        track(1);

    }
    /**
     * Shared by all three write paths, so the listener sees one call per write, with the
     * cumulative count.
     */
    private void track(int bytesCopied) {
        completed += bytesCopied;
        listener.progress(completed, totalSize);
    }
}
