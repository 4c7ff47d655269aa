/*
 * Starts the app and initialises the native runner library, unless loading it already failed.
 */
package com.dravirel.boomairhockey;

import androidx.multidex.MultiDexApplication;

import com.yoyogames.runner.RunnerJNILib;

public class RunnerApplication extends MultiDexApplication {

    @Override
    public void onCreate()
    {
        super.onCreate();

        if (!RunnerJNILib.ms_loadLibraryFailed) {
            RunnerJNILib.Init();
        }
    }
}
