/* Stand-in for the TradPlus SDK: a native banner, a view like the banner, without auto refresh (not the real SDK) */
package com.tradplus.ads.open.nativead;

import android.content.Context;

import com.tradplus.ads.open.banner.TPBanner;

public class TPNativeBanner extends TPBanner {
    private final RefreshMgr mMgr = new RefreshMgr();

    public TPNativeBanner(Context context) {
        super(context, "TPNativeBanner");
    }

    public boolean isOpenAutoRefresh() {
        return false;
    }

    public RefreshMgr getMgr() {
        return mMgr;
    }

    public static class RefreshMgr {
        public void stopRefreshAd() {
            System.out.println("[TradPlus] TPNativeBanner stopRefreshAd");
        }
    }
}
