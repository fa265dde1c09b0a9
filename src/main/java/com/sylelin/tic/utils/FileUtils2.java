package com.sylelin.tic.utils;

import java.io.File;

/**
 * File checks.
 */
public class FileUtils2 {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
