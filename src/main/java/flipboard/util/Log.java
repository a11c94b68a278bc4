/*
 * Named loggers that write to Android's logcat under the tag "flip", plus a static logApi that
 * writes under "flipapi". getLogger keeps one instance per name in a shared map and creates each
 * one disabled, while mainLog is built enabled and is never put in that map. Each level method
 * checks enabled, then log formats the message with the level name and ordinal, and writeToLogcat
 * splits it into chunks of at most 2048 characters. Loading the class also installs a default
 * uncaught-exception handler that logs the crash, caches a crash-report usage event and then hands
 * the crash on to the handler that was there before.
 */
package flipboard.util;

import android.support.v4.util.ArrayMap;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.FlipboardUsageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public final class Log {
    /**
     * Keyed by logger name; in this class it is read and written only inside the synchronized
     * static methods.
     */
    static final Map<String, Log> loggers = new ArrayMap<>();
    /**
     * Built by the constructor directly, so getLogger("main") would create a separate disabled
     * logger, and getLoggerNames leaves this one out.
     */
    public static final Log mainLog = new Log("main", true);
    final String name;
    public boolean enabled;

    /**
     * Returns the logger already stored for the name, or creates a disabled one; synchronization
     * makes two threads asking for the same new name get one instance.
     */
    public synchronized static Log getLogger(String name) {
        Log logger = loggers.get(name);
        if (logger == null) {
            loggers.put(name, logger = new Log(name, false));
        }
        return logger;
    }

    /**
     * Returns a sorted copy, so the caller may iterate it while other loggers are being added.
     */
    public synchronized static Collection<String> getLoggerNames() {
        ArrayList<String> keys = new ArrayList<>(loggers.keySet());
        Collections.sort(keys);
        return keys;
    }

    private Log(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public boolean isEnabled() { return enabled; }

    /**
     * Announces only a real change, at DEBUG and straight through writeToLogcat, so "off" is still
     * printed when the logger has just been disabled; returns this for chaining.
     */
    public Log setEnabled(boolean loggingEnabled) {
        if (enabled != loggingEnabled) {
            enabled = loggingEnabled;
            writeToLogcat(Level.DEBUG, Format.format("%s: logging %s", name, (loggingEnabled ? "on" : "off")));
        }
        return this;
    }

    /**
     * Prefixes the formatted message with the level and its ordinal, and adds the logger name for
     * any logger but "main": "imageSave: [INFO:1] Image saved to ..." against "[WARN:2] ...". It
     * does not check enabled, so a direct call always writes.
     */
    public final synchronized void log(Level level, String s, Object... args) {
        String message = Format.format(s, args);
        String logName;
        if (name.equals("main")) {
            logName = Format.format("[%s:%d] %s", level, level.ordinal(), message);
            writeToLogcat(level, logName);
        } else {
            logName = Format.format("%s: [%s:%d] %s", name, level, level.ordinal(), message);
            writeToLogcat(level, logName);
        }
    }

    private static void writeToLogcat(Level level, String message) {
        // Logcat output is written in chunks of at most 2048 characters
        int i = 0;
        int len = message.length();
        // Example: a 5000-character message goes out as 2048, 2048 and 904 characters, each a
        // separate logcat entry at the same level; an empty message writes nothing.
        while (i < len) {
            int count = Math.min(len - i, 2048);
            String part = message.substring(i, i + count);
            switch (level) {
                case DEBUG:
                    android.util.Log.d("flip", part);
                    break;
                case INFO:
                    android.util.Log.i("flip", part);
                    break;
                case WARN:
                    android.util.Log.w("flip", part);
                    break;
                case ERROR:
                    android.util.Log.e("flip", part);
                    break;
            }
            i += count;
        }
    }

    /**
     * Every level method checks enabled before formatting, and the fixed-arity overloads avoid
     * building a varargs array when the logger is off.
     */
    public void debug(String s) {
        if (enabled)
            log(Level.DEBUG, s);
    }

    public void debug(String s, Object arg) {
        if (enabled)
            log(Level.DEBUG, s, arg);
    }

    public void debug(String s, Object arg1, Object arg2) {
        if (enabled)
            log(Level.DEBUG, s, arg1, arg2);
    }

    public void debug(String s, Object arg1, Object arg2, Object arg3) {
        if (enabled)
            log(Level.DEBUG, s, arg1, arg2, arg3);
    }

    public void debug(String s, Object... args) {
        if (enabled)
            log(Level.DEBUG, s, args);
    }

    public void info(String s) {
        if (enabled)
            log(Level.INFO, s);
    }

    public void info(String s, Object arg) {
        if (enabled)
            log(Level.INFO, s, arg);
    }

    public void info(String s, Object arg1, Object arg2) {
        if (enabled)
            log(Level.INFO, s, arg1, arg2);
    }

    public void info(String s, Object arg1, Object arg2, Object arg3) {
        if (enabled)
            log(Level.INFO, s, arg1, arg2, arg3);
    }

    public void info(String s, Object... args) {
        if (enabled)
            log(Level.INFO, s, args);
    }

    public void warn(String s) {
        if (enabled)
            log(Level.WARN, s);
    }

    public void warn(String s, Object arg) {
        if (enabled)
            log(Level.WARN, s, arg);
    }

    public void warn(String s, Object arg1, Object arg2) {
        if (enabled)
            log(Level.WARN, s, arg1, arg2);
    }

    public void warn(String s, Object arg1, Object arg2, Object arg3) {
        if (enabled)
            log(Level.WARN, s, arg1, arg2, arg3);
    }

    public void error(String s) {
        if (enabled)
            log(Level.ERROR, s);
    }

    public void error(String s, Object arg) {
        if (enabled)
            log(Level.ERROR, s, arg);
    }

    public void error(String s, Object arg1, Object arg2) {
        if (enabled)
            log(Level.ERROR, s, arg1, arg2);
    }

    public void error(String s, Object... args) {
        if (enabled)
            log(Level.ERROR, s, args);
    }

    /**
     * Static and independent of any logger's enabled flag: it always formats and writes, in the
     * same 2048-character chunks as writeToLogcat.
     */
    public static void logApi(Level level, String s, Object... args) {
        String message = Format.format(s, args);
        String logName = Format.format("[%s:%d] %s", level, level.ordinal(), message);

        int i = 0;
        int len = logName.length();
        while (i < len) {
            int count = Math.min(len - i, 2048);
            String part = logName.substring(i, i + count);
            switch (level) {
                case DEBUG:
                    android.util.Log.d("flipapi", part);
                    break;
                case INFO:
                    android.util.Log.i("flipapi", part);
                    break;
                case WARN:
                    android.util.Log.w("flipapi", part);
                    break;
                case ERROR:
                    android.util.Log.e("flipapi", part);
                    break;
            }
            i += count;
        }
    }

    /**
     * Keeps the last numCharacters characters behind a star prefix: mask(4, "abcdefgh") gives
     * "****efgh", mask(4, "abc") gives "*abc" and a null string gives "n/a".
     */
    public static String mask(int numCharacters, String str) {
        if (str == null) {
            return "n/a";
        } else {
            String end;
            if (str.length() > numCharacters) {
                end = str.substring(str.length() - numCharacters, str.length());
            } else {
                end = str;
            }
            return str.length() <= numCharacters ? "*" + end : "****" + end;
        }
    }

    static {
        // Captured before it is replaced, so that each crash can be passed on once this handler
        // has finished.
        final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, final Throwable ex) {
                mainLog.error("%-E", ex);
                // Sets the shared usage manager if it is unset, then caches rather than submits a
                // crash event with the last section, item, URL and screen from the crash info, the
                // exception class and the thread name.
                if (UsageEvent.sharedUsageManager == null) {
                    UsageEvent.sharedUsageManager = FlipboardUsageManager.getInstance();
                }
                FlipboardUsageManager usageManager = FlipboardUsageManager.getInstance();
                usageManager.addToCache(Collections.singletonList(UsageEvent.create(EventAction.crash_report, EventCategory.general)
                                .set(CommonEventData.section_id, FlipboardManager.instance.crashInfo.lastSectionId)
                                .set(CommonEventData.item_id, FlipboardManager.instance.crashInfo.lastItemId)
                                .set(CommonEventData.url, FlipboardManager.instance.crashInfo.lastItemSourceUrl)
                                .set(CommonEventData.nav_from, FlipboardManager.instance.crashInfo.lastEnteredScreen)
                                .set(CommonEventData.type, ex.getClass().getName())
                                .set(CommonEventData.target_id, thread.getName())
                ));
                HappyUser.recordCrash();
                try {
                    // Waits one second before passing the crash on; an interrupt only cuts the
                    // wait short.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    // Ignore
                }

                // The crash goes on to the previous default handler only when one existed.
                if (defaultExceptionHandler != null) {
                    defaultExceptionHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * The ordinal is printed with each message, from DEBUG 0 to ERROR 3, so reordering the
     * constants changes the output.
     */
    public enum Level {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }
}
