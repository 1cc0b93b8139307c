package com.brasanix.android.service;

import com.brasanix.android.model.MCShareSyncSiteModel;

import java.util.List;

/**
 * Lists the external sites a share can sync to and posts content to them.
 */
public interface MCShareSyncSiteService {

    /**
     * appKey and domainUrl choose the app and the share server; needUrl is passed to the server.
     */
    public List<MCShareSyncSiteModel> getAllSyncSites(String appKey, String domainUrl,
            boolean needUrl);

    public String shareInfo(String content, String picPath, String ids, String shareUrl,
            String appKey, String domainUrl);

    public String uploadImage(int userId, String uploadFile, String appKey, String domainUrl);

}
