/* Stand-in for the TradPlus SDK: a loaded ad object (not the real SDK) */
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
