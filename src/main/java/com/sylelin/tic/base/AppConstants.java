package com.sylelin.tic.base;

import android.os.Environment;

import java.io.File;

/**
 * Constants of the visitor line.
 */
public class AppConstants {

    /** Where downloaded app packages go, ending with a separator. */
    public static final String APK_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "tic" + File.separator + "apk" + File.separator;
}
