package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibDownloadManagerService;

/**
 * This holds only the context. Each call goes through DownloadAppDBUtil.getInstance for the
 * database.
 */
public class MCLibDownloadManagerServiceImpl implements MCLibDownloadManagerService {

    private Context context;

    public MCLibDownloadManagerServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void addOrUpdateDownloadProfile(MCLibDownloadProfileModel model, boolean isUpdate) {
        DownloadAppDBUtil.getInstance(context).addOrUpdateAppDownloadProfile(model, isUpdate);
    }
}
