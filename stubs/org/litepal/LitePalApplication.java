/*
 * Stand-in for the LitePal ORM (org.litepal, not served by Maven Central): the application base
 * class that initialises the database helper. Only what the app calls.
 */
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
