package net.talveto;

/**
 * Callbacks from AdView about the outcome of an ad request.
 */
public interface RecevieAdListener {
    /**
     * 当广告成功显示时被调用。
     *
     * @param adView 调用这个派遣的AdView
     */
    public void onSucessedRecevieAd(AdView adView);

    /**
     * 当请求广告失败时被调用。
     *
     * @param adView 调用这个派遣的AdView
     */
    public void onFailedToRecevieAd(AdView adView);
}
