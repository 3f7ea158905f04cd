/*
 * Application class that runs the base application's startup, then installs MultiDex support.
 */
package com.valletro.playergames1234.tictactoe.stickman;

import androidx.multidex.MultiDex;

import com.nf.base.BaseApplication;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
