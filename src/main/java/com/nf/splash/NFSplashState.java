/*
 * Splash lifecycle states handled by NFSplashAd.onListener, which stores the latest one.
 */
package com.nf.splash;

public enum NFSplashState {
    Default,       //0
    Loading,       //1
    LoadSuccess,   //2
    LoadFailed,    //3
    Show,          //4
    Close,         //5
    Click,         //6
    AutoShow,         //7
}
