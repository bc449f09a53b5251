/*
 * Writes timestamped log lines to logcat and to a text file under the app's internal files
 * directory, filtered by a level saved in default shared preferences. The first getInstance call
 * stores the Context and loads the level into static fields that all instances share. The
 * one-argument getInstance returns the shared instance, which writes to Logger.txt, while the
 * two-argument form returns a fresh instance tied to its own file name. ERR, DEBUG and INFO map to
 * types 1, 2 and 3 and all go through writeLog. writeLog moves the file to a single Backup_ copy
 * once it grows past ConstantValueHandler.LOG_FILE_SIZE whole megabytes.
 */
package com.lanlenia.justnow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanlenia.justnow.R;
import com.lanlenia.justnow.general.ConstantValueHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private static final String TAG = Logger.class.getSimpleName();
    /**
     * Level used when no preference has been saved or no Context is stored yet; a value of 1 lets
     * only ERR entries through.
     */
    private static final int DEFAULT_LOG_LEVEL=1;
    /**
     * Shared by every instance; a message whose type is above this value is dropped.
     */
    private static int LOG_LEVEL;
    private static Logger log = null;
    private String fileName;
    /**
     * Set only by the first getInstance call, so Contexts passed in later are ignored; the static
     * methods below read it and need it set.
     */
    private static Context context;
    private Logger(){

    }
    public static Logger getInstance(Context c){
        if(log == null){
            log = new Logger();
            context=c;
            LOG_LEVEL=getLogLevel();
        }
        return log;
    }

    /**
     * Sets up the shared state on first use like the overload above, but each call returns a new
     * instance whose fileName selects f plus .txt in the Log folder; the singleton itself keeps
     * fileName null.
     */
    public static Logger getInstance(Context c, String f){
        if(log == null){
            log = new Logger();
            context=c;
            LOG_LEVEL=getLogLevel();
        }
        Logger named = new Logger();
        named.fileName=f;
        return named;
    }

    /**
     * Needs an earlier getInstance call, since it reads the static context; creates
     * filesDir/folder_root/Log/fileName.txt if absent, and any IOException is only printed.
     */
    public static void createLogFileIfNotExists(String fileName){
        try {
            String localInternalDir = context.getFilesDir().getAbsolutePath();
            String rootDir = context.getString(R.string.folder_root);
            String rootpath = localInternalDir+"/"+rootDir+"/";
            File folder = new File(rootpath, "Log");
            folder.mkdirs();
            File myfile = new File(folder, fileName+".txt");
            if(!myfile.exists()){
                myfile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void Info(String tag,String msg){
        writeLog(3,msg,tag,LOG_LEVEL);
    }

    public void ERR(String tag,String msg){
        writeLog(1,msg,tag,LOG_LEVEL);
    }

    public void DEBUG(String tag,String msg){
        writeLog(2,msg,tag,LOG_LEVEL);
    }

    /**
     * A message is kept when type is at most the level: with level 2, ERR (1) and DEBUG (2) are
     * written and INFO (3) is skipped. The LOG_LEVEL parameter hides the static field; the public
     * methods pass the field in.
     */
    private void writeLog(int type, String msg,String tag,int LOG_LEVEL) {
        if(type<=LOG_LEVEL) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String datetime = formatter.format(new Date());
            String logType = "";
            switch (type){
                case 1:
                    logType = "ERR";
                    break;
                case 2:
                    logType = "DEBUG";
                    break;
                case 3:
                    logType = "INFO";
                    break;
            }
            String message = datetime+": "+logType + ": "+tag + ": "+msg;
            // Every kept entry, whatever its type, goes to logcat at error priority before being
            // appended to the file.
            Log.e(TAG, message);

            String localInternalDir = context.getFilesDir().getAbsolutePath();
            String rootDir = context.getString(R.string.folder_root);
            String rootpath = localInternalDir+ File.separator+rootDir+ File.separator;
            File folder = new File(rootpath, "Log");
            folder.mkdirs();
            FileWriter fw = null;
            try {
                String filenameTemp = "Logger.txt";
                if(fileName!=null){
                    filenameTemp = fileName+".txt";
                }
                File myfile = new File(folder, filenameTemp);
                if (!myfile.exists()) {
                    myfile.createNewFile();
                }
                // Size is counted in whole megabytes, so a 1.9 MB file counts as 1, and rotation
                // starts only once that truncated value exceeds LOG_FILE_SIZE.
                long filesize = fileSizeInMB(myfile);
                if(filesize > ConstantValueHandler.LOG_FILE_SIZE) {
                    // rotate: keep one backup of the previous log
                    String filenameTemp2 = "Backup_" + filenameTemp;
                    File deletefile = new File(folder, filenameTemp2);
                    if (deletefile.exists()) {
                        deletefile.delete();
                    }

                    File oldfileName = new File(folder, filenameTemp);
                    File newfileName = new File(folder, filenameTemp2);

                    // myfile still names the original path, so after the rename createNewFile
                    // makes an empty file there and this entry goes into it.
                    oldfileName.renameTo(newfileName);
                    myfile.createNewFile();
                }
                fw = new FileWriter(myfile, true);
                BufferedWriter bw = new BufferedWriter(fw);
                // Each entry is preceded by a newline, so a new file starts with an empty line;
                // closing bw also closes fw.
                bw.write("\n"+message);
                bw.close();
            } catch (Exception e) {
                // Errors while creating, rotating or writing the file are reported only to logcat
                // and are not thrown to the caller.
                Log.e(TAG, "Error in writing log into the file .");
            }
            finally {
                // Closes the writer when an exception skipped bw.close above.
                if(fw!=null){
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Unlike the other methods, path is the caller's base folder and fileName must include its
     * extension. Only an existing file is emptied, by deleting and re-creating it; a missing
     * folder or file is left as it is.
     */
    public void clearLogFile(String path, String fileName) {
        try {
            File folder = new File(path, "Log");
            if(folder.exists()){
                File myfile = new File(folder, fileName);
                if(myfile.exists()){
                    myfile.delete();
                    myfile.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in clearing log from the file .");
        }
    }
    /**
     * Values outside 1 to 3 are ignored. A valid value is saved with a synchronous commit and
     * applied to the shared level at once, so every instance uses it from then on.
     */
    public void setLogLevel(int logLevel){
        if(logLevel > 0 && logLevel < 4) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("LOG_LEVEL", logLevel);
            editor.commit();
            LOG_LEVEL=logLevel;
            Log.d(TAG, "Log Level Changed : " + logLevel);
        }
    }

    /**
     * Returns the saved level, or DEFAULT_LOG_LEVEL when none has been saved or before a Context
     * has been stored.
     */
    public static int getLogLevel( ) {
        if(context!=null) {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            return mPrefs.getInt("LOG_LEVEL", DEFAULT_LOG_LEVEL);
        }
        return DEFAULT_LOG_LEVEL;

    }
    /**
     * Integer division truncates at each step: 1,572,864 bytes gives 1536 KB and then 1 MB, and
     * anything under 1,048,576 bytes gives 0.
     */
    public long fileSizeInMB(File file){
        long length = file.length();
        length = length/1024;
        length = length / 1024;
        return length;
    }
}
