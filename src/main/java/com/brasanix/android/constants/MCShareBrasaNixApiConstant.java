package com.brasanix.android.constants;

/**
 * The share requests' paths, appended to the share server's domain (the string resource
 * mc_share_domain_url, which ends with a slash).
 */
public interface MCShareBrasaNixApiConstant {

    /**
     * There is no leading slash, because the domain ends with one: domain +
     * "sharesdk/weibo/sites.do".
     */
    public static final String SHARE_SITES_PATH = "sharesdk/weibo/sites.do";

    public static final String SHARE_INFO_PATH = "sharesdk/weibo/share.do";

    public static final String SHARE_UPLOAD_IMAGE_PATH = "sharesdk/weibo/uploadImage.do";
}
