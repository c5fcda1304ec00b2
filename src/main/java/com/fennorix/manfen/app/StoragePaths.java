/*
 * Holds the external storage root folder path used by the app.
 */
package com.fennorix.manfen.app;

import android.os.Environment;

public class StoragePaths {
    /**
     * Evaluated once, when the class loads.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/nep/";

}
