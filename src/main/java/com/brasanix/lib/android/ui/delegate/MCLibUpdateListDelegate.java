package com.brasanix.lib.android.ui.delegate;

/**
 * Loads a page of a screen's list for the tab its main bar selected; isNewData asks the server
 * rather than the local cache.
 */
public interface MCLibUpdateListDelegate {

    /**
     * Page 1 is the first page. The screens shown fetch on a new thread and post the result back.
     */
    public void updateList(int page, int pageSize, boolean isNewData);
}
