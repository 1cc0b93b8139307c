package com.brasanix.android.service;

import com.brasanix.android.model.MCLibAppStoreAppModel;

/**
 * Looks apps up in the library's app store.
 */
public interface MCLibAppStoreService {

    /**
     * The app's details, or null when the store cannot be reached or does not know the app.
     */
    public MCLibAppStoreAppModel getAppInfo(int uid, int appId);

}
