/*
 * Application subclass whose one flag, dataLoaded, starts out false.
 */
package com.TeldeVio.app_lops;

import android.app.Application;

public class MyApp extends Application {
    public boolean dataLoaded;

    public MyApp() {
        dataLoaded = false;
    }
}
