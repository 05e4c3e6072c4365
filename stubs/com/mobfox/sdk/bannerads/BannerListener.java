/*
 * Stand-in for the MobFox SDK's banner listener: only the call the Banner stand-in makes.
 */
package com.mobfox.sdk.bannerads;

import android.view.View;

public interface BannerListener {

    void onBannerLoaded(View banner);
}
