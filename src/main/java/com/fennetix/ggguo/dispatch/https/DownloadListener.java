/*
 * Progress callback that receives the bytes read so far, the total length and whether the download
 * has finished.
 */
package com.fennetix.ggguo.dispatch.https;

public interface DownloadListener {

    void update(long read, long total, boolean done);
}
