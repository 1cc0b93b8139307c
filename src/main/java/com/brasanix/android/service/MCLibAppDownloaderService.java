package com.brasanix.android.service;

import com.brasanix.android.model.MCLibDownloadProfileModel;

import java.util.List;

/**
 * Downloads one app package in the background and mirrors its progress into the download
 * database.
 */
public interface MCLibAppDownloaderService {

    public boolean doCancelDownload();

    public void doDownloadApp();

    public boolean doDownloadFinish();

    public boolean doPauseDownload();

    /**
     * Unlike isRemoveRequest, this takes no appId. It asks about the single download this
     * downloader runs.
     */
    public boolean isPauseRequest();

    public boolean isRemoveRequest(int appId);

    public boolean doRemoveDownload();

    public boolean doResumeDownload();

    public List<MCLibDownloadProfileModel> getDownloadedAppList();

    public List<MCLibDownloadProfileModel> getWaitingAppList();

    public List<MCLibDownloadProfileModel> getDownloadingAppList();

    public List<MCLibDownloadProfileModel> getRemovedAppList();

    public List<MCLibDownloadProfileModel> getAllDownloadAppList();

    /**
     * This is an int, like the profile model's sizes, so it has the same Integer.MAX_VALUE limit.
     */
    public int getDownloadedSize();

}
