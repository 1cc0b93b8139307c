package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.AppStoreRestfulApiRequester;
import com.brasanix.android.model.MCLibAppStoreAppModel;
import com.brasanix.android.service.MCLibAppStoreService;
import com.brasanix.android.service.impl.helper.AppStoreJsonHelper;

/**
 * Nothing is cached here. Every call waits on a network request to the store.
 */
public class MCLibAppStoreServiceImpl implements MCLibAppStoreService {

    private Context context;

    public MCLibAppStoreServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public MCLibAppStoreAppModel getAppInfo(int uid, int appId) {
        String jsonStr = AppStoreRestfulApiRequester.getAppInfo(uid, appId, context);
        return AppStoreJsonHelper.formAppInfo(jsonStr);
    }
}
