/*
 * Tracks APK files that ad SDKs download and the packages that get installed, and can install or
 * launch them. For sources "3" and "5", checkDownLoadFiles scans the SDK download directory
 * recursively, sorts it newest first and compares it with a list given earlier through the setters
 * to find a new file. Source "1" instead uses paths pushed in through addFilePath. existApkFile
 * keeps a file only if a package name can be read from it, installApk opens it through a content
 * URI, and startApp launches an installed package. State lives in the singleton, and resetStatus
 * clears it between tasks, except for the addFilePath list.
 */
package com.elroro.android.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.elroro.android.App;
import com.elroro.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskManager  {
    public static final String TAG = "TaskManager";

    private static volatile TaskManager mInstance;

    /**
     * Set by TaskReceiver when a package is added; cleared by resetStatus.
     */
    private String addInstallAppName;
    /**
     * Only stored, read and reset to 0 here; this class gives its values no meaning.
     */
    private int TTStepStatus;

    /**
     * Filled only by addFilePath and left untouched by resetStatus, so its entries carry over from
     * one task to the next.
     */
    private List<File> CsjDownFiles;
    /**
     * Baselines passed to compareFiles as startFiles; null after resetStatus until set again.
     */
    private List<File> GDTDownFiles;
    private List<File> KsDownFiles;
    private boolean isDownloadApp =false;
    private boolean isFinish =false;


    public static String KS_DOWNFILE_PATH1 = "";
    public static String KS_DOWNFILE_PATH2 = "";

    public static String GDT_DOWNFILE_PATH1 = "";
    public static String GDT_DOWNFILE_PATH2 = "";

    public static String CSJ_DOWNFILE_PATH1 = "";
    public static String CSJ_DOWNFILE_PATH2 = "";

    /**
     * Picks the file in the new scan that is not in the baseline. With a null or empty baseline
     * and a non-empty scan, the newest file is returned; an empty or null scan gives null.
     * contains uses File.equals, which compares pathnames. Example: baseline [a], scan [b, a]
     * gives b.
     */
    private File compareFiles(List<File> startFiles, List<File> endFiles) {
        if ((startFiles == null || startFiles.size() == 0) && (endFiles != null && endFiles.size() > 0)) {
            return endFiles.get(0);
        }
        if (startFiles == null || endFiles == null || endFiles.size() <= 0) {
            return null;
        }
        // Only the first (newest) file is checked against the known files
        File file = endFiles.get(0);
        if (!startFiles.contains(file)) {
            return file;
        }
        // When the newest file is already known, the oldest scanned file is returned; for a scan
        // of [a] against baseline [a], that is a, which is already in the baseline.
        return endFiles.get(endFiles.size() - 1);
    }


    static {
        // Runs once, on first use of the class, so App must already be created. The PATH2 values
        // are fallbacks that getFiles uses when the path it is given does not exist.
        Context context = App.getInstance().getApplicationContext();
        KS_DOWNFILE_PATH1 = context.getExternalFilesDir("ksadsdk/Download/").getAbsolutePath();
        KS_DOWNFILE_PATH2 = context.getFilesDir().getAbsolutePath() + "/files/ksadsdk/Download/";
        GDT_DOWNFILE_PATH1 = context.getExternalCacheDir().getAbsolutePath() + "/com_qq_e_download/apk/";
        GDT_DOWNFILE_PATH2 = context.getFilesDir().getAbsolutePath() + "/cache/com_qq_e_download/apk/";
        CSJ_DOWNFILE_PATH1 = context.getExternalFilesDir("Download/pangle_com.byted.pangle/").getAbsolutePath();
        CSJ_DOWNFILE_PATH2 = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ByteDownload/";
    }

    /**
     * Because addFilePath appends, this is the most recently added path for source "1".
     */
    private File getLastFile(List<File> fileList) {
        if (fileList != null && fileList.size() > 0) {
            return fileList.get(fileList.size() - 1);
        }
        return null;
    }

    public static TaskManager getInstance() {
        if (mInstance == null) {
            synchronized (TaskManager.class) {
                if (mInstance == null) {
                    mInstance = new TaskManager();
                }
            }
        }
        return mInstance;
    }

    private Uri getUri(Context context, Intent intent, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".TTFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Duplicates are detected by exact string match on the absolute path, so "/d/a.apk" added
     * twice is stored once, but a relative or otherwise differently spelled path to the same file
     * is stored again.
     */
    public void addFilePath(String filePaths) {
        if (TextUtils.isEmpty(filePaths)) return;
        if (CsjDownFiles == null)
            CsjDownFiles = new ArrayList<>();
        boolean isContains = false;
        for (int j = 0; j < CsjDownFiles.size(); j++) {
            if (CsjDownFiles.get(j).getAbsolutePath().equals(filePaths)) {
                isContains = true;
            }
        }

        Logger.d(TAG, "addFilePath-->filePath:" + filePaths + "isContains:" + isContains);

        if (!isContains) {
            CsjDownFiles.add(new File(filePaths));
        }
    }

    /**
     * Any source other than "1", "3" or "5" returns null.
     */
    public File checkDownLoadFiles(String adSource) {
        File file = null;
        if ("1".equals(adSource)) {
            file = getLastFile(CsjDownFiles);
        } else if ("3".equals(adSource)) {
            List<File> fileList = listFileSortByModifyTime(GDT_DOWNFILE_PATH1, adSource);
            file = compareFiles(GDTDownFiles, fileList);
        } else if ("5".equals(adSource)) {
            List<File> fileList = listFileSortByModifyTime(KS_DOWNFILE_PATH1, adSource);
            file = compareFiles(KsDownFiles, fileList);
        }
        return file;
    }

    /**
     * A null file or one that cannot be parsed as a package yields an empty name, so only readable
     * APKs are returned.
     */
    public File existApkFile(String adSource) {
        File file = checkDownLoadFiles(adSource);
        String packageName = getPackageNameByFile(file);
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return file;
    }

    public String getAddInstallAppName() {
        return addInstallAppName;
    }

    /**
     * The PATH2 fallback applies only when the given path does not exist. Recursive calls pass
     * child directories that were just listed, so they use their own paths. Files are appended to
     * mList, and the same list is returned.
     */
    public List<File> getFiles(String mPath, String adSource, List<File> mList) {
        File file = new File(mPath);
        if (!file.exists()) {
            if ("5".equals(adSource)) {
                file = new File(KS_DOWNFILE_PATH2);
            } else if ("3".equals(adSource)) {
                file = new File(GDT_DOWNFILE_PATH2);
            } else if ("1".equals(adSource)) {
                file = new File(CSJ_DOWNFILE_PATH2);
            }
        }
        if (file.isDirectory()) {
            for (File childFile : file.listFiles()) {
                if (childFile.isDirectory()) {
                    getFiles(childFile.getAbsolutePath(), adSource, mList);
                } else {
                    mList.add(childFile);
                }
            }
        }

        return mList;
    }

    public List<File> getGDTDownFiles() {
        return GDTDownFiles;
    }

    public List<File> getKsDownFiles() {
        return KsDownFiles;
    }

    /**
     * getPackageArchiveInfo reads the manifest from the archive without installing it. If the file
     * cannot be parsed, the exception is caught and the method returns null.
     */
    public String getPackageNameByFile(File file) {
        String packageName = null;
        if (file != null && file.exists() && file.isFile()) {
            String path = file.getAbsolutePath();
            try {
                PackageManager pm = App.getInstance().getPackageManager();
                PackageInfo pinfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                packageName = pinfo.packageName;
                Log.i("mumu","packageName : " + packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("mumu","packageName2 : " + packageName);
        return packageName;
    }

    public String getPackageNameByFile(String mPath) {
        return getPackageNameByFile(new File(mPath));
    }

    public int getTTStepStatus() {
        return TTStepStatus;
    }

    /**
     * Does nothing when the context is null or the file is missing, and any failure from
     * startActivity, such as no activity handling the install intent, is caught and only printed.
     */
    public void installApk(Context mContext, File file) {
        if (mContext == null) return;
        if (file != null && file.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = getUri(mContext, intent, file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDownloadApp() {
        return isDownloadApp;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isInstallApk(Context mContext, String packageName) {
        if (mContext == null) return false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // leaves result false.
            mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets files through getFiles, so a missing path falls back to the source's PATH2 directory.
     */
    public List<File> listFileSortByModifyTime(String mPath, String adSource) {
        List<File> mList = new ArrayList<>();
        mList = getFiles(mPath, adSource, mList);
        if (mList != null && mList.size() > 0) {
            // Newest first
            Collections.sort(mList, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // Sorts descending by lastModified: a file modified at 200 goes before one
                    // modified at 100.
                    if (lhs.lastModified() < rhs.lastModified()) {
                        return 1;
                    } else if (lhs.lastModified() == rhs.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return mList;
    }

    /**
     * Maps 15 to "1", 8 to "3" and 28 to "5", the keys checkDownLoadFiles accepts; any other value
     * becomes its decimal string, for example 7 becomes "7".
     */
    public String parseAdSource(int adSource) {
        String adSourceStr = "";
        if (adSource == 15) {
            adSourceStr = "1";
        } else if (adSource == 8) {
            adSourceStr = "3";
        } else if (28 == adSource) {
            adSourceStr = "5";
        } else {
            adSourceStr = adSource + "";
        }
        return adSourceStr;
    }

    /**
     * CsjDownFiles is not cleared here, so paths added through addFilePath survive a reset.
     */
    public void resetStatus() {
        TTStepStatus = 0;

        GDTDownFiles = null;
        KsDownFiles = null;
        addInstallAppName = null;

        setDownloadApp(false);
        setFinish(false);
    }

    public void setAddInstallAppName(String addInstallAppName) {
        this.addInstallAppName = addInstallAppName;
    }

    public void setDownloadApp(boolean downloadApp) {
        isDownloadApp = downloadApp;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setGDTDownFiles(List<File> GDTDownFiles) {
        this.GDTDownFiles = GDTDownFiles;
    }

    public void setKsDownFiles(List<File> ksDownFiles) {
        KsDownFiles = ksDownFiles;
    }

    public void setTTStepStatus(int status) {
        this.TTStepStatus = status;
    }

    public void startApp(Context mContext, String packageName) {
        if (mContext == null) return;
        if (TextUtils.isEmpty(packageName)) return;
        PackageManager pm = mContext.getPackageManager();
        try {
            // An uninstalled package throws NameNotFoundException, which the catch below absorbs.
            final PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return;
            }
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // in that case nothing is started.
            Intent startInstalledAppIntent = pm.getLaunchIntentForPackage(packageName);
            if (startInstalledAppIntent != null) {
                startInstalledAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // setFlags replaces any flags the intent already had; NEW_TASK is added afterwards
                // because the context may not be an activity.
                startInstalledAppIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startInstalledAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startInstalledAppIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
