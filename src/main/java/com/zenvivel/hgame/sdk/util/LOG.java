/*
 * Wraps android.util.Log so every message passes one process-wide threshold, LOG_LEVEL, before it
 * reaches the platform log. The level constants copy the platform priorities, whose values rise
 * from VERBOSE to ERROR, so each print method writes only when its own priority is at least the
 * threshold. The threshold can be set from an upper-case name or from one of the five ints, and
 * read back in either form. All state is one static field, so a change made by any caller affects
 * logging everywhere in the process.
 */
package com.zenvivel.hgame.sdk.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 
 * <p>
 * Description: 日志打印类
 * </p>
 *
 */
public class LOG
{
    /**
     * Tag used only for this class's own notices about level changes, never for callers' messages.
     */
    private static final String TAG="HGame SDK utils LOG";

    /**
     * VERBOSE 日志级别，与 Log.VERBOSE 相同。
     */
    public static final int VERBOSE = Log.VERBOSE;

    /**
     * DEBUG 日志级别，与 Log.DEBUG 相同。
     */
    public static final int DEBUG = Log.DEBUG;

    /**
     * INFO 日志级别，与 Log.INFO 相同。
     */
    public static final int INFO = Log.INFO;

    /**
     * WARN 日志级别，与 Log.WARN 相同。
     */
    public static final int WARN = Log.WARN;

    /**
     * ERROR 日志级别，与 Log.ERROR 相同。
     */
    public static final int ERROR = Log.ERROR;

    /**
     * Starts at DEBUG, so VERBOSE calls are dropped until the level is lowered; being public, it
     * can also be written directly, which skips the checks in setLogLevel.
     */
    public static int LOG_LEVEL = DEBUG;    //默认日志级别

    /**
     * @Brief 通过String设置日志级别
     * @param logLevelString 备注：大写
     */
    public static void setLogLevel(String logLevelString)
    {
        // A null or empty name keeps the current level and, because of this early return, writes
        // no notice.
        if(TextUtils.isEmpty(logLevelString))
        {
            return ;
        }
        // Matching is exact and case-sensitive: "debug" or an unknown name falls through every
        // branch and keeps the old level, yet still produces the notice below.
        if("VERBOSE".equals(logLevelString))
        {
            LOG_LEVEL = VERBOSE;
        }
        else if("DEBUG".equals(logLevelString))
        {
            LOG_LEVEL = DEBUG;
        }
        else if("INFO".equals(logLevelString))
        {
            LOG_LEVEL = INFO;
        }
        else if("WARN".equals(logLevelString))
        {
            LOG_LEVEL = WARN;
        }
        else if("ERROR".equals(logLevelString))
        {
            LOG_LEVEL = ERROR;
        }

        // Written with Log.i directly rather than this class's i, so the notice appears whatever
        // the current threshold is.
        Log.i(TAG, "on setLogLevellogLevelString:" + logLevelString);
    }

    /**
     * @Brief 通过Int设置日志级别
     * @param logLevelInt   LOG.ERROR，LOG.INFO等Int型变量
     */
    public static void setLogLevel(int logLevelInt)
    {
        // Only the five known priorities are accepted; any other int, for example 0, leaves
        // LOG_LEVEL as it was.
        if( VERBOSE == logLevelInt || DEBUG == logLevelInt ||
            INFO == logLevelInt || WARN == logLevelInt || ERROR == logLevelInt)
        {
            LOG_LEVEL = logLevelInt;
        }
        // Reports the requested value even when it was rejected above, so this notice does not
        // prove the level changed.
        Log.i(TAG, "on setLogLevellogLevelInt:" + logLevelInt);
    }

    /**
     * @Brief 获取当前的日志级别
     */
    public static int getCurrentLogLevelInt()
    {
        return LOG_LEVEL;
    }

    /**
     * @Brief 获取当前日志级别对应的字符串表达
     */
    public static String getCurrentLogLevelString()
    {
        // Maps the threshold back to its name; a value written straight into LOG_LEVEL that
        // matches none of the five reaches the final return and yields an empty string.
        if(LOG_LEVEL == VERBOSE)
        {
            return "VERBOSE";
        }
        else if(LOG_LEVEL == DEBUG)
        {
            return "DEBUG";
        }
        else if(LOG_LEVEL == INFO)
        {
            return "INFO";
        }
        else if(LOG_LEVEL == WARN)
        {
            return "WARN";
        }
        else if(LOG_LEVEL == ERROR)
        {
            return "ERROR";
        }
        return "";
    }


    /**
     * @Brief 给定级别是否不低于当前日志级别
     */
    public static boolean isLoggable(int level)
    {
        // The same rule as the print methods: with the threshold at DEBUG, isLoggable(DEBUG) is
        // true and isLoggable(VERBOSE) is false.
        return level >= LOG_LEVEL;
    }

    /**
     *
     * @Brief: 打印VERBOSE级别日志
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg)
    {
        // Writes only when VERBOSE is at or above the threshold, which happens only after the
        // level is set to VERBOSE; every print method below follows the same rule for its own
        // priority.
        if (VERBOSE >= LOG_LEVEL)
            Log.v(tag, msg);
    }

    /**
     *
     * @Brief: 打印DEBUG级别日志
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg)
    {
        if (DEBUG >= LOG_LEVEL)
            Log.d(tag, msg);
    }

    /**
     *
     * @Brief: 打印INFO级别日志
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg)
    {
        if (INFO >= LOG_LEVEL)
            Log.i(tag, msg);
    }

    /**
     *
     * @Brief: 打印WARN级别日志
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg)
    {
        if (WARN >= LOG_LEVEL)
            Log.w(tag, msg);
    }

    /**
     *
     * @Brief: 打印ERROR级别日志
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg)
    {
        if (ERROR >= LOG_LEVEL)
            Log.e(tag, msg);
    }

    /**
     *
     * @Brief: 打印VERBOSE级别异常信息
     * @param tag
     * @param msg
     * @param throwable
     */
    public static void v(String tag, String msg, Throwable throwable)
    {
        if (VERBOSE >= LOG_LEVEL)
            Log.v(tag, msg, throwable);
    }

    /**
     *
     * @Brief: 打印DEBUG级别异常信息
     * @param tag
     * @param msg
     * @param throwable
     */
    public static void d(String tag, String msg, Throwable throwable)
    {
        if (DEBUG >= LOG_LEVEL)
            Log.d(tag, msg, throwable);
    }

    /**
     *
     * @Brief: 打印INFO级别异常信息
     * @param tag
     * @param msg
     * @param throwable
     */
    public static void i(String tag, String msg, Throwable throwable)
    {
        if (INFO >= LOG_LEVEL)
            Log.i(tag, msg, throwable);
    }

    /**
     *
     * @Brief: 打印WARN级别异常信息
     * @param tag
     * @param msg
     * @param throwable
     */
    public static void w(String tag, String msg, Throwable throwable)
    {
        if (WARN >= LOG_LEVEL)
            Log.w(tag, msg, throwable);
    }

    /**
     *
     * @Brief: 打印ERROR级别异常信息
     * @param tag
     * @param msg
     * @param throwable
     */
    public static void e(String tag, String msg, Throwable throwable)
    {
        if (ERROR >= LOG_LEVEL)
            Log.e(tag, msg, throwable);
    }

    /**
     *
     * @Brief: 打印VERBOSE级别日志
     * @param tag
     * @param format
     * @param args
     */
    public static void v(String tag, String format, Object... args)
    {
        if (VERBOSE >= LOG_LEVEL)
        {
            // Formatting happens inside the check, so a suppressed message costs no String.format
            // work; a format that does not fit args throws from here instead of being logged.
            String msg = String.format(format, args);
            Log.v(tag, msg);
        }
    }

    /**
     *
     * @Brief: 打印DEBUG级别日志
     * @param tag
     * @param format
     * @param args
     */
    public static void d(String tag, String format, Object... args)
    {
        if (DEBUG >= LOG_LEVEL)
        {
            String msg = String.format(format, args);
            Log.d(tag, msg);
        }
    }

    /**
     *
     * @Brief: 打印INFO级别日志
     * @param tag
     * @param format
     * @param args
     */
    public static void i(String tag, String format, Object... args)
    {
        if (INFO >= LOG_LEVEL)
        {
            String msg = String.format(format, args);
            Log.i(tag, msg);
        }
    }

    /**
     *
     * @Brief: 打印WARN级别日志
     * @param tag
     * @param format
     * @param args
     */
    public static void w(String tag, String format, Object... args)
    {
        if (WARN >= LOG_LEVEL)
        {
            String msg = String.format(format, args);
            // Delegates to the two-argument w, which repeats the threshold check before calling
            // Log.w, so the output matches the other formatted variants.
            w(tag, msg);
        }
    }

    /**
     *
     * @Brief: 打印ERROR级别日志
     * @param tag
     * @param format
     * @param args
     */
    public static void e(String tag, String format, Object... args)
    {
        if (ERROR >= LOG_LEVEL)
        {
            String msg = String.format(format, args);
            Log.e(tag, msg);
        }
    }
}
