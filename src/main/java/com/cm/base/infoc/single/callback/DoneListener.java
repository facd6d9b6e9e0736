/*
 * Completion callback; MyJobService passes one to reportCacheData to finish and reschedule its
 * job.
 */
package com.cm.base.infoc.single.callback;

public interface DoneListener {
    void onDone();
}
