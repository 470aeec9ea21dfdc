package com.belnetix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件目录管理类
 * <p/>
 * 所有目录都放在应用自己的存储目录下（不需要存储权限）：外部存储已挂载时用
 * Context.getExternalFilesDir，否则退回到应用内部的 Context.getFilesDir。
 * <pre>
 *   &lt;root&gt;/cache/   升级安装包等缓存
 *   &lt;root&gt;/book/    下载的电子书
 * </pre>
 */
public class GFileUtil {

    private static final String FOLDER_CACHE = "cache";
    private static final String FOLDER_BOOK = "book";
    private static final String APK_NAME = "update.apk";

    private static Context context;

    /**
     * 初始化（在 Application 中调用）
     *
     * @param ctx context
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        initAppCacheFolder();
        getBookFolder();
    }

    /**
     * 是否有可写的存储：外部存储已挂载，或者可以退回到应用内部存储
     *
     * @return true 可以保存文件
     */
    public static boolean isExistSD() {
        File root = getRootFolder();
        return root != null && (root.isDirectory() || root.mkdirs()) && root.canWrite();
    }

    /**
     * 创建缓存目录
     */
    public static void initAppCacheFolder() {
        getCacheFolder();
    }

    /**
     * 升级安装包的保存路径（所在目录已创建）
     *
     * @return apk 文件的绝对路径
     */
    public static String getAPKPath() {
        return new File(getCacheFolder(), APK_NAME).getAbsolutePath();
    }

    /**
     * 电子书保存目录（已创建），以路径分隔符结尾，可以直接拼接文件名
     *
     * @return 目录的绝对路径 + File.separator
     */
    public static String getBookFolderPath() {
        return getBookFolder().getAbsolutePath() + File.separator;
    }

    private static File getCacheFolder() {
        return mkdirs(new File(getRootFolder(), FOLDER_CACHE));
    }

    private static File getBookFolder() {
        return mkdirs(new File(getRootFolder(), FOLDER_BOOK));
    }

    private static File mkdirs(File folder) {
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 根目录：外部存储已挂载时用应用的外部目录，否则用应用内部目录
     */
    private static File getRootFolder() {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }
}
