package com.brasanix.lib.android.ui.delegate;

/**
 * What to do once a user action (a log-in, a finished preview) has completed.
 */
public interface MCLibUserActionDelegate {

    /**
     * This is called only after the action succeeded. A failure is never reported through it.
     */
    public void doUserAction();
}
