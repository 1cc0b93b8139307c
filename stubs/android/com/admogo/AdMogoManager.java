package com.admogo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMogo ad SDK's manager (an outside ad service, not rebuilt here): clear()
 * drops the listeners of the banners made so far.
 */
public class AdMogoManager {
    static final List<AdMogoLayout> banners = new ArrayList<AdMogoLayout>();

    public static void clear() {
        for (AdMogoLayout banner : banners) {
            banner.listener = null;
        }
        banners.clear();
    }
}
