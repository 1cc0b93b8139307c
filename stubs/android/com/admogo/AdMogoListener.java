package com.admogo;

/**
 * Stand-in for the AdMogo ad SDK's banner listener (an outside ad service, not rebuilt here):
 * the seven callbacks the app's activities implement.
 */
public interface AdMogoListener {
    void onClickAd();

    void onCloseMogoDialog();

    void onCloseAd();

    void onFailedReceiveAd();

    void onReceiveAd();

    void onRealClickAd();

    void onRequestAd();
}
