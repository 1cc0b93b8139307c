package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;

/**
 * Share requests, sent to the share server's domain the caller gives; each returns the server's
 * JSON reply.
 */
public class MCShareSyncSiteRestfulApiRequester implements MCShareBrasaNixApiConstant {

    /**
     * appKey replaces the library's own key in the request. needUrl goes out as "true" or "false".
     */
    public static String getAllSyncSites(int userId, String appKey,
            String domainUrl, boolean needUrl, Context context) {
        return HttpClientUtil.doPostRequest(domainUrl + SHARE_SITES_PATH,
                HttpClientUtil.params("userId", userId, "appKey", appKey,
                        "needUrl", needUrl),
                context);
    }

    /**
     * ids: the chosen site ids, separated by commas.
     */
    public static String shareInfo(int userId, String content, String picPath,
            String ids, String shareUrl, String appKey, String domainUrl,
            Context context) {
        // ids is passed through as one string.
        return HttpClientUtil.doPostRequest(domainUrl + SHARE_INFO_PATH,
                HttpClientUtil.params("userId", userId, "content", content,
                        "picPath", picPath, "ids", ids, "shareUrl", shareUrl,
                        "appKey", appKey),
                context);
    }

    /**
     * Sends the image file; the reply names the stored image's path.
     */
    public static String uploadShareImage(int userId, String uploadFile,
            String appKey, String domainUrl, Context context) {
        // The file is the body, and userId and appKey travel in the query string.
        return HttpClientUtil.uploadFile(domainUrl + SHARE_UPLOAD_IMAGE_PATH,
                uploadFile, HttpClientUtil.params("userId", userId, "appKey", appKey),
                context);
    }
}
