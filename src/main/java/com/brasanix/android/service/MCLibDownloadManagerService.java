package com.brasanix.android.service;

import com.brasanix.android.model.MCLibDownloadProfileModel;

/**
 * Keeps the app download profiles that the downloader works through.
 */
public interface MCLibDownloadManagerService {

    /**
     * With isUpdate false the profile is added. With true, the existing profile is updated.
     */
    public void addOrUpdateDownloadProfile(MCLibDownloadProfileModel model, boolean isUpdate);

}
