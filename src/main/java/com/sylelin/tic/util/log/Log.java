/*
 * Routes log lines to the console and to a file, each path gated by static switches that setup
 * code sets. println first checks enabled, then hands the line to android.util.Log when
 * log2Console is on. When log2File is on and a generator is set, it appends a timestamped line to
 * the path the generator names at that moment.
 */
package com.sylelin.tic.util.log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log output, set up once by BaseApplication: to the console (android.util.Log) and/or
 * appended to the file its FilePathGenerator names, each line under the global tag.
 */
public class Log {
    private static boolean enabled = true;
    private static boolean log2Console = true;
    private static boolean log2File = false;
    private static String globalTag = "";
    private static FilePathGenerator filePathGenerator;

    public static void setEnabled(boolean enabled) {
        Log.enabled = enabled;
    }

    public static void setLog2ConsoleEnabled(boolean enabled) {
        log2Console = enabled;
    }

    public static void setLog2FileEnabled(boolean enabled) {
        log2File = enabled;
    }

    public static void setGlobalTag(String tag) {
        globalTag = tag;
    }

    public static void setFilePathGenerator(FilePathGenerator generator) {
        filePathGenerator = generator;
    }

    /**
     * Synchronized so that lines from different threads are appended whole, one after another. msg
     * goes through String.valueOf, so a null message logs as "null".
     */
    public static synchronized void println(int priority, String tag, String msg) {
        if (!enabled) return;
        String text = String.valueOf(msg);
        if (log2Console) {
            android.util.Log.println(priority, tag, text);
        }
        if (log2File && filePathGenerator != null) {
            try (FileWriter out = new FileWriter(filePathGenerator.getPath(), true)) {
                // The level letter indexes "VDIWE" by priority minus 2, following
                // android.util.Log's VERBOSE (2) to ERROR (6); INFO (4) gives index 2, 'I'.
                out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + "VDIWE".charAt(priority - 2) + "/" + globalTag + "/" + tag + ": " + text + "\n");
            } catch (IOException e) {
                // A failed write is reported only on the console, whatever log2Console says, and
                // that line is lost from the file.
                android.util.Log.w(globalTag, "log file: " + e);
            }
        }
    }
}
