/*
 * Declares the callback type for reporting bytes done against a total.
 */
package torrevan;

public interface ProgressListener {
    void onProgressChanged(long bytesDone, long totalBytes);
}
