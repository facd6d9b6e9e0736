/*
 * Writes log messages to Logcat and, for warnings and errors, appends them to a rotating text file
 * in the log cache directory. init must run first: it stores the context the file path is built
 * from and the flag that gates every level method. getInstance creates the single instance, whose
 * constructor opens the file. The static level methods split long messages into chunks for Logcat,
 * then warn and error pass the whole message to writeRecord, which formats, appends and rotates
 * under one lock shared with open and close.
 */
package com.sdk.lib.log.statistics;

import android.content.Context;
import android.util.Log;

import com.sdk.lib.log.common.LogFormatter2;
import com.sdk.lib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

/**
 * FileLogger
 * easy use log utility
 *
 */
public class FileLogger {
    private static final String LOG_FILE_NAME = "log.txt";
    private static final String BACKUP_FILE_NAME = "logbackup.txt";

    /**
     * Set only by init; when false, each of info, debug, warn and error does nothing, so none of
     * them creates the instance or opens the file.
     */
    private static boolean enabled;
    private static FileLogger instance;
    /**
     * Read by open to find the log directory, so init must set it before the first getInstance
     * call.
     */
    private static Context appContext;
    /**
     * Longest piece sent to Logcat in one call; longer messages go out as several entries.
     */
    private static final int MAX_CHUNK_LENGTH = 2 * 1024;

    private OutputStream outputStream;
    private File logFile;
    /**
     * Guards outputStream, logFile and logDir; open, close and writeRecord all hold it, and
     * because Java monitors are reentrant, writeRecord can call open and close while already
     * holding it.
     */
    private Object lock = new Object();

    private final int minBufferSize = 1 * 1024;
    private final int maxBufferSize = 1 * 1024 * 1024;

    /**
     * 4 MiB (4,194,304 bytes); once log.txt grows past this after a write, it becomes the backup
     * file.
     */
    private long maxFileSize = 4 * 1024 * 1024;

    private String logDir;

    public static void init(Context context, boolean enable) {
        FileLogger.appContext = context;
        FileLogger.enabled = enable;
    }

    private FileLogger() {
        this.open();
    }

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls open the file
     * only once.
     */
    public static FileLogger getInstance() {
        synchronized (FileLogger.class) {
            if (instance == null) {
                instance = new FileLogger();
            }
        }
        return instance;
    }

    /**
     * Logs at info level to Logcat only; nothing reaches the file.
     */
    public static void info(Class<?> clazz, String message) {
        try {
            if (enabled) {
                // Example with 5000 characters: the loop logs [0,2048) and [2048,4096), stops
                // because 5000 is not above 6144, then the tail logs [4096,5000). A message of
                // exactly 4096 yields two full chunks and no empty tail, and one of 2048 or fewer
                // is logged whole.
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.i(clazz.getSimpleName(), subString);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.i(clazz.getSimpleName(), subString);
                } else {
                    Log.i(clazz.getSimpleName(), message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each chunk is logged with the throwable, so a split message repeats its stack trace once per
     * chunk.
     */
    public static void info(Class<?> clazz, String message, Throwable throwable) {
        try {
            if (enabled) {
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.i(clazz.getSimpleName(), subString, throwable);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.i(clazz.getSimpleName(), subString, throwable);

                } else {
                    Log.i(clazz.getSimpleName(), message, throwable);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same chunking as info, at debug level and to Logcat only.
     */
    public static void debug(Class<?> clazz, String message) {
        try {
            if (enabled) {
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.d(clazz.getSimpleName(), subString);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.d(clazz.getSimpleName(), subString);
                } else {
                    Log.d(clazz.getSimpleName(), message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void debug(Class<?> clazz, String message, Throwable throwable) {
        try {
            if (enabled) {
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.d(clazz.getSimpleName(), subString, throwable);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.d(clazz.getSimpleName(), subString, throwable);

                } else {
                    Log.d(clazz.getSimpleName(), message, throwable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void warn(Class<?> clazz, String message) {
        try {
            if (enabled) {
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.w(clazz.getSimpleName(), subString);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.w(clazz.getSimpleName(), subString);

                } else {
                    Log.w(clazz.getSimpleName(), message);
                }
                // Unlike info and debug, warnings are also appended to the log file, unsplit.
                getInstance().writeRecord(clazz, message, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void warn(Class<?> clazz, String message, Throwable throwable) {
        try {
            if (enabled) {
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.w(clazz.getSimpleName(), subString, throwable);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.w(clazz.getSimpleName(), subString, throwable);

                } else {
                    Log.w(clazz.getSimpleName(), message, throwable);
                }
                getInstance().writeRecord(clazz, message, throwable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs chunked to Logcat at error level, then appends the whole message to the file.
     */
    public static void error(Class<?> clazz, String message, boolean truncace) {
        try {
            if (enabled) {
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.e(clazz.getSimpleName(), subString);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.e(clazz.getSimpleName(), subString);

                } else {
                    Log.e(clazz.getSimpleName(), message);
                }
                getInstance().writeRecord(clazz, new String(message.getBytes(),
                        "UTF8"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void error(Class<?> clazz, String message) {
        error(clazz, message, false);
    }

    /**
     * Each Logcat chunk carries the throwable, and the file record gets the message followed by
     * the rendered stack trace.
     */
    public static void error(Class<?> clazz, String message, Throwable throwable) {
        try {
            if (enabled) {
                if (message != null && message.length() > MAX_CHUNK_LENGTH) {
                    int len = message.length();
                    int start = 0;
                    int end = MAX_CHUNK_LENGTH;
                    while (len > end) {
                        String subString = message.substring(start, end);
                        Log.e(clazz.getSimpleName(), subString, throwable);
                        start = end;
                        end += MAX_CHUNK_LENGTH;
                    }
                    String subString = message.substring(start, len);
                    Log.e(clazz.getSimpleName(), subString, throwable);

                } else {
                    Log.e(clazz.getSimpleName(), message, throwable);
                }
                getInstance().writeRecord(clazz, message, throwable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders the full trace, including causes, into a string by printing it to a StringWriter.
     */
    public static String getStackTrace(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Closes the stream and drops the file reference but leaves outputStream set; a later
     * writeRecord then fails on the closed stream, and its catch block reopens the file.
     */
    public void close() {
        synchronized (lock) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (logFile != null) {
                    logFile = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds log.txt in the directory from LogFormatter2, creating it if absent, and opens it in
     * append mode so records from earlier runs are kept.
     */
    public void open() {
        synchronized (lock) {
            try {
                logDir = LogFormatter2.getLogCacheDir(appContext);
                logFile = new File(logDir, LOG_FILE_NAME);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                outputStream = new FileOutputStream(logFile, true);
            } catch (Exception ex) {
                System.out.println("Cannot open or create file at: " + logFile.getAbsolutePath());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Appends one record of the form date[SimpleName]message followed by CRLF, then the stack
     * trace and another CRLF when an exception is given; the timestamp comes from Date.toString in
     * the default time zone.
     */
    private void writeRecord(Class<?> clazz, String message, Throwable exception) {
        synchronized (lock) {
            try {
                if (outputStream != null) {
                    Date now = new Date();
                    StringBuffer buffer = new StringBuffer(now.toString());
                    if (clazz != null) {
                        buffer.append("[");
                        buffer.append(clazz.getSimpleName());
                        buffer.append("]");
                    }
                    buffer.append(message);
                    buffer.append("\r\n");

                    if (exception != null) {
                        String stackTrace = getStackTrace(exception);
                        buffer.append(stackTrace);
                        buffer.append("\r\n");
                    }

                    // Encodes with the platform default charset.
                    outputStream.write(buffer.toString().getBytes());
                    // Flush the stream.
                    outputStream.flush();

                    // Checked after the write, so log.txt may overshoot 4 MiB by one record before
                    // rotating.
                    if (logFile.length() > maxFileSize) {
                        try {
                            // Rotation keeps at most two files: the old backup is deleted, log.txt
                            // is renamed to logbackup.txt, and open creates a fresh, empty
                            // log.txt.
                            String backupLogFilePath = logDir + File.separator + BACKUP_FILE_NAME;
                            FileUtil.deleteFile(new File(backupLogFilePath));
                            // The stream is closed before the rename so no further bytes go to the
                            // renamed file.
                            outputStream.close();
                            logFile.renameTo(new File(backupLogFilePath));
                            logFile = null;
                            open();
                        } catch (Exception e) {
                            System.out.println("Exception while renaming " + e);
                        }
                    }
                }
            } catch (Exception ex) {
                // On any write failure the stream is closed and reopened, so the next record
                // starts on a fresh stream; the failed record is not retried.
                System.out.println("Exception while logging. " + ex);
                ex.printStackTrace();
                try {
                    close();
                    logFile = null;
                } finally {
                    open();
                }
            }
        }
    }
}
