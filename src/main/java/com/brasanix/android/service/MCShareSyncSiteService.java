package com.brasanix.android.service;

import com.brasanix.android.model.MCShareSyncSiteModel;

import java.util.List;

/**
 * Lists the external sites a share can sync to and posts content to them.
 */
public interface MCShareSyncSiteService {

    /**
     * siteIds is one combined string; isNewData chooses fresh data over cached data.
     */
    public List<MCShareSyncSiteModel> getAllSyncSites(String siteIds, String shareType,
            boolean isNewData);

    public String shareInfo(String siteName, String content, String imgPath, String link,
            String sourceUserId, String userId);

    public String uploadImage(int fid, String image, String imageType, String fileName);

}
