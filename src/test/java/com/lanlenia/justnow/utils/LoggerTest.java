/*
 * Tests the Logger only through the files it leaves in the Log folder under the app's root folder.
 * Each test clears the singleton first, so getInstance builds a logger for this test's
 * application. The tests then write messages and read the text files back to check which levels
 * pass, where a named logger writes, how an oversized file moves to a backup, and how clearing and
 * creating files behave.
 */
package com.lanlenia.justnow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlenia.justnow.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logger's levels, files, rotation and clearing. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private File root;
    private File logDir;

    @Before
    public void setUp() throws Exception {
        // The logger singleton outlives each test's application: bind it to this one.
        Field singleton = Logger.class.getDeclaredField("log");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Root is filesDir plus the folder_root string, and the tests expect the logger's files in
        // its Log subfolder.
        root = new File(app.getFilesDir(), app.getString(R.string.folder_root));
        logDir = new File(root, "Log");
    }

    private String read(String name) throws Exception {
        File file = new File(logDir, name);
        // A file that does not exist yet reads as an empty string, so a contains check fails
        // instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void writesOnlyMessagesAtOrBelowTheStoredLevel() throws Exception {
        Logger logger = Logger.getInstance(app);
        logger.DEBUG("T", "debug hidden");
        logger.ERR("T", "error shown");
        assertFalse(read("Logger.txt").contains("debug hidden"));
        assertTrue(read("Logger.txt").contains("ERR: T: error shown"));

        // The test expects 4 and 0 to be refused, so after these three calls the stored level
        // stays 3, at which INFO passes.
        logger.setLogLevel(3);
        logger.setLogLevel(4);
        logger.setLogLevel(0);
        assertEquals(3, Logger.getLogLevel());
        logger.Info("T", "info shown");
        assertTrue(read("Logger.txt").contains("INFO: T: info shown"));
    }

    @Test
    public void namedFileRotationAndClearing() throws Exception {
        Logger.getInstance(app, "Named").ERR("T", "named");
        assertTrue(read("Named.txt").contains("named"));
        assertFalse(read("Logger.txt").contains("named"));

        Logger logger = Logger.getInstance(app);
        try (RandomAccessFile big = new RandomAccessFile(new File(logDir, "Logger.txt"), "rw")) {
            // 6 MiB is 6,291,456 bytes, and the next write is expected to move that whole file to
            // Backup_Logger.txt and start Logger.txt afresh with one short line.
            big.setLength(6L * 1024 * 1024);
        }
        logger.ERR("T", "after rotation");
        assertEquals(6L * 1024 * 1024, new File(logDir, "Backup_Logger.txt").length());
        assertTrue(read("Logger.txt").trim().endsWith("after rotation"));
        assertTrue(new File(logDir, "Logger.txt").length() < 100);

        // Clearing takes the root path and a file name and is expected to empty the file but leave
        // it on disk.
        logger.clearLogFile(root.getPath(), "Logger.txt");
        assertEquals("", read("Logger.txt"));
        assertTrue(new File(logDir, "Logger.txt").exists());
        // The static creator is expected to add the .txt suffix and use the same Log folder.
        Logger.createLogFileIfNotExists("Other");
        assertTrue(new File(logDir, "Other.txt").exists());
    }
}
