/*
 * Talks to the share sync-site endpoints for one user. The user id is fixed at construction, and
 * each call passes the app key and domain URL to MCShareSyncSiteRestfulApiRequester. The JSON
 * replies are turned into site models, a result code or an upload result by the two helpers.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.MCShareSyncSiteRestfulApiRequester;
import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.helper.MCShareBaseJsonHelper;
import com.brasanix.android.service.impl.helper.MCShareSyncSiteServiceHelper;

import java.util.List;

public class MCShareSyncSiteServiceImpl implements MCShareSyncSiteService {

    private Context context;

    private int userId;

    public MCShareSyncSiteServiceImpl(int userId, Context context) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * needUrl is passed through to the request unchanged, and the reply is parsed into a list of
     * site models.
     */
    @Override
    public List<MCShareSyncSiteModel> getAllSyncSites(String appKey,
            String domainUrl, boolean needUrl) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.getAllSyncSites(
                userId, appKey, domainUrl, needUrl, context);
        return MCShareSyncSiteServiceHelper.formSyncSiteModels(jsonStr);
    }

    @Override
    public String shareInfo(String content, String picPath, String ids,
            String shareUrl, String appKey, String domainUrl) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.shareInfo(userId,
                content, picPath, ids, shareUrl, appKey, domainUrl,
                context);

        return MCShareBaseJsonHelper.formJsonRS(jsonStr);
    }

    /**
     * The userId parameter hides the field, so an upload uses the caller's id rather than the one
     * given to the constructor.
     */
    @Override
    public String uploadImage(int userId, String uploadFile, String appKey,
            String domainUrl) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.uploadShareImage(
                userId, uploadFile, appKey, domainUrl, context);
        return MCShareSyncSiteServiceHelper.formUploadImageJson(jsonStr);
    }

}
