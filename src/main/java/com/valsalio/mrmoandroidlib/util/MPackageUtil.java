package com.valsalio.mrmoandroidlib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用包信息与安装
 */
public class MPackageUtil {

    private static final String TAG = MPackageUtil.class.getSimpleName();

    /**
     * API 24 起安装包要通过 content:// 交给安装器；使用清单里以此结尾的 FileProvider
     * （authority = 包名 + FILE_PROVIDER_SUFFIX，它的 paths 要包含安装包所在目录）
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * 当前应用的 versionCode；取不到时返回 0
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前应用的 versionName；取不到时返回 ""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which already include versionCode
            // and versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            MLogUtil.e(TAG, "package info not found: " + e.getMessage());
            return null;
        }
    }

    /**
     * 打开系统安装界面安装 apkPath 指向的安装包。context 可以是 Application 或 Service，
     * 所以以新任务启动。
     *
     * @return 安装界面已打开返回 true；文件不存在、API 24+ 没有声明 FileProvider、
     * 或启动失败时返回 false
     */
    public static boolean install(Context context, String apkPath) {
        try {
            if (MStringUtil.isEmpty(apkPath)) {
                MLogUtil.e(TAG, "apkPath is empty");
                return false;
            }
            File file = new File(apkPath);
            if (!file.isFile()) {
                MLogUtil.e(TAG, "apk not found: " + apkPath);
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // file:// 在 API 24+ 交给其他应用会抛 FileUriExposedException
                String authority = context.getPackageName() + FILE_PROVIDER_SUFFIX;
                // Checked before getUriForFile so that a missing provider is logged with its
                // authority instead of ending in the general catch below.
                if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
                    MLogUtil.e(TAG, "no FileProvider declared for " + authority);
                    return false;
                }
                uri = FileProvider.getUriForFile(context, authority, file);
                // The installer has no access of its own to this app's provider, so read
                // permission on this one URI travels with the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, APK_MIME_TYPE);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            MLogUtil.e(TAG, "install failed: " + e.getMessage());
            return false;
        }
    }
}
