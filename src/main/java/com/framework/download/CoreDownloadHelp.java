/*
 * Static helpers around the download service check preconditions, start, stop and cancel downloads
 * through DownloadServiceUtil, and build progress text and percentages from a DownloadFile. They
 * also open or install the app that a download belongs to. performClick ties these together: an
 * installed app opens, a finished download whose file still exists installs, and anything else
 * goes to download, which runs network, storage and space checks first. A static table keyed by
 * download key holds finish flags, written by updateDownloadState and read by
 * isDownloadFinishFast.
 */
package com.framework.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.framework.utils.LogUtil;
import com.framework.utils.NetWorkUtil;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;

import java.util.Hashtable;
import java.util.List;

import unnamed.ApkInstaller;
import unnamed.DownloadStateLoader;
import unnamed.DownloadUtils;
import unnamed.FileUtil;
import unnamed.StorageUtil;

public class CoreDownloadHelp {

    /**
     * Shared across threads; Hashtable synchronizes each call and rejects null keys and values, so
     * a null key throws NullPointerException in both accessors.
     */
    public static Hashtable<String, Boolean> sDownloadStateTable = new Hashtable<String, Boolean>();

    /**
     * 取消下载
     *
     * @param file
     * @param deleteRecord
     */
    public static void cancelDownload(DownloadFile file, boolean deleteRecord) {
        DownloadServiceUtil.cancelDownload(file, deleteRecord);
    }

    public static boolean checkAppExistSimple(Context context, String packagename) {
        // A null or empty package name returns false without asking PackageManager.
        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data;
            // an unknown name throws NameNotFoundException, which is caught below and returns
            // false.
            PackageInfo info = pm.getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                String foundName = info.packageName;
                if (packagename.equals(foundName)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Builds an intent carrying the key as a String extra and the notify type and state as int
     * extras; nothing is sent here.
     */
    public static Intent createDownloadIntent(String key, int notifyType, int state) {
        Intent intent = new Intent("com.kuyou.appcenter.action.download_state_changed");
        intent.putExtra("key", key);
        intent.putExtra("notifyType", notifyType);
        intent.putExtra("state", state);
        return intent;
    }

    public static void download(ParamsWrapper params, IProgressListener listener, Context context) {
        // Checks run in the order network, storage, free space, and the first one that fails only
        // logs an error; the method returns nothing either way, so the caller cannot tell whether
        // a download started.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            LogUtil.e("please check your network connection");
        } else if (!StorageUtil.isSdcardAvailable()) {
            LogUtil.e("please check your sdcard");
        } else if (!StorageUtil.hasEnoughSpace(params.getFileSize())) {
            LogUtil.e("your memorry is not enough");
        } else {
            DownloadServiceUtil.download(params, listener);
        }
    }

    static public String formatFilePath(String filePath) {
        // Strips the characters \ / * ? : " < > | so the result can serve as one file name, so
        // "a/b:c?.apk" becomes "abc.apk"; null or empty input returns null.
        String finalPath = filePath;
        if (TextUtils.isEmpty(finalPath)) {
            return null;
        }

        finalPath = finalPath.replace("\\", "");// 反斜杠
        finalPath = finalPath.replace("/", "");
        finalPath = finalPath.replace("*", "");
        finalPath = finalPath.replace("?", "");
        finalPath = finalPath.replace(":", "");
        finalPath = finalPath.replace("\"", "");
        finalPath = finalPath.replace("<", "");
        finalPath = finalPath.replace(">", "");
        finalPath = finalPath.replace("|", "");
        return finalPath;
    }

    public static String getDownloadingIntro(DownloadFile file) {
        long hasRead = file.getHaveRead();
        long filesize = file.getFileSize();

        float haveReadFloat = (float) hasRead;
        float fileSizeFloat = (float) filesize;

        // Percent is float division truncated toward zero and capped at 100, so 512 of 2048 bytes
        // gives 25. With a file size of 0, reading 0 bytes gives NaN, which casts to 0, while any
        // bytes read give Infinity, which casts to Integer.MAX_VALUE and is capped to 100.
        int percent = Math.abs((int) (haveReadFloat / fileSizeFloat * 100));
        percent = Math.min(percent, 100);

        // Text is read size, a slash, total size, four spaces and the percent, with both sizes
        // formatted by DownloadUtils.formatSize.
        return DownloadUtils.formatSize(hasRead) + "/" + DownloadUtils.formatSize(filesize) + "    " + percent + "%";
    }

    public static String getDownloadingIntroAsRequired(DownloadFile file, boolean hasDownloadSize, boolean hasSpeed,
            boolean hasPercent) {
        long hasReaded = file.getHaveRead();
        long filesize = file.getFileSize();

        float haveReadFloat = (float) hasReaded;
        float fileSizeFloat = (float) filesize;

        int percent = Math.abs((int) (haveReadFloat / fileSizeFloat * 100));
        percent = Math.min(percent, 100);

        int speed = file.getStatis().getCurrentSpeed();

        StringBuilder sb = new StringBuilder();
        if (hasDownloadSize) {
            sb.append(DownloadUtils.formatSize(hasReaded));
            sb.append("/");
            sb.append(DownloadUtils.formatSize(filesize));
        }

        // Speed is shown only when requested and the service reports the key as actively
        // downloading, so paused or queued files never show a speed; with all three flags false
        // the result is an empty string.
        if (hasSpeed && DownloadServiceUtil.isDownloading(file.getKey())) {
            sb.append("  ");
            sb.append(speed + "K/S");
        }

        if (hasPercent) {
            // Speed and percent each add two leading spaces, so when size is turned off the text
            // begins with spaces.
            sb.append("  ");
            sb.append(percent + "%");
        }

        return sb.toString();
    }

    /**
     * 获取进度
     *
     * @param file
     * @return 0-100
     */
    public static int getDownloadingProgress(DownloadFile file) {
        long hasRead = file.getHaveRead();
        long filesize = file.getFileSize();

        float haveReadFloat = (float) hasRead;
        float fileSizeFloat = (float) filesize;

        int percent;
        // Unlike the intro builders, a size of 0 or less returns 0 directly, so a missing size
        // never reads as 100.
        if (filesize > 0) {
            percent = Math.abs((int) (haveReadFloat / fileSizeFloat * 100));
            percent = Math.min(percent, 100);
            return percent;
        }
        return 0;
    }

    /**
     * Copies the key, URL, path, name, size, class id and ext1 to ext11 from a stored DownloadFile
     * into a new ParamsWrapper, which is the input download and performClick take; performClick
     * reads ext2 as the package name.
     */
    public static ParamsWrapper getParamsWrapperFromDownloadFile(DownloadFile downloadFile) {
        String key = downloadFile.getKey();
        String resUrl = downloadFile.getResUrl();
        String filePath = downloadFile.getFilePath();
        String filename = downloadFile.getFileName();
        long filesize = downloadFile.getFileSize();
        String ext1 = downloadFile.getExt1();
        String ext2 = downloadFile.getExt2();
        String ext3 = downloadFile.getExt3();
        String ext4 = downloadFile.getExt4();
        String ext5 = downloadFile.getExt5();
        String ext6 = downloadFile.getExt6();
        int classId = downloadFile.getClassId();

        String ext7 = downloadFile.getExt7();
        String ext8 = downloadFile.getExt8();
        String ext9 = downloadFile.getExt9();
        String ext10 = downloadFile.getExt10();
        String ext11 = downloadFile.getExt11();
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(key);
        params.setResUrl(resUrl);
        params.setFilePath(filePath);
        params.setFileName(filename);
        params.setFileSize(filesize);
        params.setClassId(classId);
        params.setExt1(ext1);
        params.setExt2(ext2);
        params.setExt3(ext3);
        params.setExt4(ext4);
        params.setExt5(ext5);
        params.setExt6(ext6);
        params.setExt7(ext7);
        params.setExt8(ext8);
        params.setExt9(ext9);
        params.setExt10(ext10);
        params.setExt11(ext11);
        return params;
    }

    public static String getPauseIntro(DownloadFile file) {
        long hasRead = file.getHaveRead();
        long filesize = file.getFileSize();

        float haveReadFloat = (float) hasRead;
        float fileSizeFloat = (float) filesize;

        // Same percent rule as getDownloadingIntro; only the gap before the percent differs, two
        // spaces instead of four.
        int percent = Math.abs((int) (haveReadFloat / fileSizeFloat * 100));
        percent = Math.min(percent, 100);

        return DownloadUtils.formatSize(hasRead) + "/" + DownloadUtils.formatSize(filesize) + "  " + percent + "%";
    }

    public static String getWaittingIntro(DownloadFile file) {
        long hasRead = file.getHaveRead();
        long filesize = file.getFileSize();
        float haveReadFloat = (float) hasRead;
        float fileSizeFloat = (float) filesize;
        int percent = Math.abs((int) (haveReadFloat / fileSizeFloat * 100));
        percent = Math.min(percent, 100);
        // Puts a 连接中 (connecting) label in front of the same size and percent text.
        return "连接中" + "  " + DownloadUtils.formatSize(hasRead) + "/" + DownloadUtils.formatSize(filesize) + "  "
                + percent + "%";
    }

    public static void initDownloadState(Context context) {
        // Runs DownloadStateLoader on a new thread and returns at once without waiting for it to
        // finish.
        Thread thread = new Thread(new DownloadStateLoader(context));
        thread.start();
    }

    public static boolean isDownloadFinishFast(String key) {
        // An unknown key returns false, and a known key returns the flag stored for it.
        if (sDownloadStateTable.containsKey(key)) {
            return sDownloadStateTable.get(key).booleanValue();
        }
        return false;
    }

    public static void openApp(Context context, String packagename) {
        try {
            // An empty package name does nothing and shows no toast.
            if (!TextUtils.isEmpty(packagename)) {
                // A package that PackageManager cannot find shows a short toast saying the app has
                // been uninstalled.
                if (CoreDownloadHelp.checkAppExistSimple(context, packagename)) {
                    Intent launchintent = context.getPackageManager().getLaunchIntentForPackage(packagename);
                    if (launchintent != null) {
                        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(
                                launchintent, 0);
                        if (resolveInfoList != null && resolveInfoList.size() > 0) {
                            // Only the first activity that answers the launch intent is used, and
                            // it is turned into an explicit component intent.
                            ResolveInfo resolveinfo = resolveInfoList.iterator().next();
                            if (resolveinfo != null) {
                                ComponentName componentname = new ComponentName(
                                        resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name);
                                Intent resultIntent = new Intent();
                                resultIntent.setComponent(componentname);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context
                                // that is not an Activity.
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(resultIntent);
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "该应用已卸载", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception, such as an activity that cannot be started, shows a toast saying the
            // app cannot start and prints the stack trace.
            Toast.makeText(context, "该应用不能正常启动", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void performClick(ParamsWrapper params, Context context) {
        performClick(params, context, null);
    }

    public static void performClick(ParamsWrapper params, Context context, IProgressListener listener) {
        String key = params.getKey();
        if (DownloadServiceUtil.isDownloading(key)) {

        } else if (DownloadServiceUtil.isInWaittingQueue(key)) {

        } else {
            // Only a key that is neither downloading nor waiting reaches here, and ext2 of params
            // is taken as the package name to look for.
            String packageName = params.getExt2();
            boolean exist = CoreDownloadHelp.checkAppExistSimple(context, packageName);
            if (exist) {
                openApp(context, packageName);
            } else {
                // A new DownloadOperator is made on each click to look up the stored record for
                // this key.
                DownloadOperator downloadOperator = new DownloadOperator(context);
                boolean apkExist = false;
                DownloadFile downloadFile = downloadOperator.query(key);

                // 状态 5：下载完成
                if (downloadFile != null && (downloadFile.getState() == 5)) {
                    apkExist = FileUtil.fileExists(downloadFile.getFilePath());
                }
                // Install happens only for a record in state 5 whose file is still on disk; a
                // deleted file or any other state falls through to a new download, which still
                // runs the network and storage checks.
                if (apkExist) {
                    ApkInstaller.installApk(context, downloadFile.getFilePath());
                } else {
                    download(params, listener, context);
                }
            }
        }

    }

    public static void stopDownload(String key) {
        // A key that is downloading is stopped, a waiting key is dropped from the queue, and any
        // other key is left alone.
        if (DownloadServiceUtil.isDownloading(key)) {
            DownloadServiceUtil.stopDownload(key);
        } else if (DownloadServiceUtil.isInWaittingQueue(key)) {
            DownloadServiceUtil.removeFromWaittingQueue(key);
        }
    }

    static public void updateDownloadState(String key, boolean isFinish) {
        // Replaces any earlier flag stored for the key.
        sDownloadStateTable.put(key, isFinish);
    }
}
