package cc.cc8.hopebox.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash-log writer: an uncaught exception's trace goes to the file crash.log in the app's files
 * directory, then on to the handler that was there before.
 */
public class FileSaver implements Thread.UncaughtExceptionHandler {
    public static final FileSaver instance = new FileSaver();
    private Thread.UncaughtExceptionHandler previous;
    private File logFile;

    public void init(Context context) {
        logFile = new File(context.getFilesDir(), "crash.log");
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
