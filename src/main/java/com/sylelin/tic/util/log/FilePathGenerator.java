package com.sylelin.tic.util.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the file that Log writes to.
 */
public abstract class FilePathGenerator {

    public abstract String getPath();

    /**
     * One file a day in dir: prefix + yyyyMMdd + suffix, e.g. logs/pyb20261216.log.
     */
    public static class DefaultFilePathGenerator extends FilePathGenerator {
        private final String dir, prefix, suffix;

        public DefaultFilePathGenerator(String dir, String prefix, String suffix) {
            this.dir = dir;
            this.prefix = prefix;
            this.suffix = suffix;
        }

        @Override
        public String getPath() {
            return dir + File.separator + prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + suffix;
        }
    }
}
