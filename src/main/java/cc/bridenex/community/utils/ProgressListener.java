/*
 * Callback for progress measured in bytes.
 */
package cc.bridenex.community.utils;

public interface ProgressListener {
    void onProgress(long progressInBytes, long totalSizeInBytes);
}
