/*
 * Network-change callback that receives 1 when a network is available and 0 when none is.
 */
package com.fennetix.ggguo.dispatch.broadcast;

public interface NetEvent {
    void onNetChange(int netStatus);
}
