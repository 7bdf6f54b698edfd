/*
 * Chooses the base storage folder and derives the log folder and the daily log file from it.
 * initStorage must run first, since createLogFile, getLogDir and migrateLegacyLogs all read the
 * static storageDir. On Android 10 and later the base is the app's first external media directory,
 * falling back to its external documents folder and then to internal files. There, the logs under
 * the shared storage root are migrated once, guarded by a stored flag. Older versions use the
 * shared root itself.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.resources.attrs.BuildInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StorageHelper {
        public static File storageDir;

        /**
         * Copies in 1 KB chunks until read reports end of stream; exceptions are logged through
         * AppLogger rather than thrown.
         */
        private static boolean copyFile(File fileIn, File fileOut){
                try (InputStream input = new FileInputStream(fileIn);
                     OutputStream output = new FileOutputStream(fileOut)) {

                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = input.read(buf)) > 0) {
                                output.write(buf, 0, len);
                        }
                        input.close();
                        output.close();
                }
                catch (Exception e){
                        AppLogger.logException(e);
                }
                return true;
        }

        public static void initStorage(Context context){
                // Android 10 and later: use app-specific storage and migrate old logs once
                boolean useAppSpecificStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                if (useAppSpecificStorage){
                        File[] mediaDirs = context.getExternalMediaDirs();
                        // Entries of getExternalMediaDirs can be null for a volume that is not
                        // mounted, hence the check on the first one.
                        if (mediaDirs.length > 0 && mediaDirs[0] != null)
                                storageDir = mediaDirs[0];
                        else
                        {
                                storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                                if (storageDir == null)
                                        storageDir = context.getFilesDir();
                        }

                        // The flag is written only after the migration call returns, so a crash
                        // during it makes the next start migrate again.
                        if (!AppInitializer.getInstance().getBoolean(AppInitializer.PrefKey.KEY_MIGRATE_ANDROID_11_STORAGE_SCOPE, false))
                        {
                                migrateLegacyLogs();
                                AppInitializer.getInstance().putBoolean(AppInitializer.PrefKey.KEY_MIGRATE_ANDROID_11_STORAGE_SCOPE, true);
                        }
                }
                else{
                        storageDir = Environment.getExternalStorageDirectory();
                }
        }



        private static File logFile;
        public static String logFileName = "";

        /**
         * The path is built from the date of the first call and then kept, so later calls return
         * the same file even after the day changes.
         */
        public static File getLogFile() {
                if (logFile == null)
                        createLogFile();

                return logFile;
        }

        public static void createLogFile(){
                // Locale.US keeps the yyyy_MM_dd digits in ASCII whatever the device locale.
                String logName = "nimbar-logs-" + BuildInfo.appName + "_" + new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(Calendar.getInstance().getTime()) + ".log";
                File destinationFile = new File(storageDir.getAbsolutePath() + "/Nimbar_v3/Log");
                logFileName = logName;
                if (!destinationFile.exists())
                        destinationFile.mkdirs();
                logFile = new File(destinationFile.getAbsolutePath() + "/" + logName);

        }

        public static String getLogFileName(){
                return logFileName;
        }

    public static File getLogDir(){
        return new File(storageDir.getAbsolutePath() + "/Nimbar_v3/Log");
    }

        //-----------Migration ----------

        // Copies logs from the legacy external storage folder into the current storage folder
        public static void migrateLegacyLogs(){
                // A leading slash in the child string is joined onto the parent, so both paths
                // stay under their base folders rather than becoming absolute.
                File legacyLogDir = new File(Environment.getExternalStorageDirectory(), "/Nimbar_v3/Log");
                File currentLogDir = new File(storageDir, "/Nimbar_v3/Log");
                moveLogsRecursive(legacyLogDir, currentLogDir);
        }

        /**
         * Walks depth first: files are copied to the matching path under targetDir, and each
         * source directory is deleted after its children. Source files are left in place, and
         * File.delete removes only empty directories, so the warning is logged for any folder that
         * held files.
         */
        private static void moveLogsRecursive(File dir, File targetDir){
                if (dir.isDirectory()){
                        File[] subFileList = dir.listFiles();
                        if (subFileList != null) {
                                for (File subFiles : subFileList) {
                                        moveLogsRecursive(subFiles, new File(targetDir, subFiles.getName()));
                                }
                                if (!dir.delete())
                                        AppLogger.logWarning("Can not delete " + dir);
                        }
                }
                else{
                        // getParentFile is not null here because every targetDir is built as a
                        // child of another File.
                        if (!targetDir.getParentFile().exists())
                                if (!targetDir.getParentFile().mkdirs())
                                        AppLogger.logWarning("Can not getParentFile " + dir);
                        copyFile(dir, targetDir);
                }
        }
}
