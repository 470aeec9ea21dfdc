package com.belnetix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belnetix.app.service.DownloadApkService;
import com.belnetix.model.request.CheckVersionModel;
import com.belnetix.net.api.AppAPI;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MPackageUtil;
import com.valsalio.mrmoandroidlib.util.MPreferencesUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.dialog.MDialog;

import java.util.List;

/**
 * App 相关工具类（版本更新、服务状态、html 过滤等）
 */
public class GAppUtil {

    private static final String KEY_LAST_APP_VERSION_CODE = "key_last_app_version_code";

    /**
     * 检查更新：服务器版本号大于当前安装的 versionCode 时弹框提示，确定后启动下载服务
     *
     * @param context          context（需要是 Activity，用于弹框）
     * @param isShowLatestTip 已是最新版本时是否提示
     */
    public static void checkVersionUpdate(final Context context, final boolean isShowLatestTip) {
        new AppAPI(context).checkVersion(CheckVersionModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int statusCode, Object object) {
                CheckVersionModel model = (CheckVersionModel) object;
                if (MStringUtil.isObjectNull(model) || MStringUtil.isObjectNull(model.getResult())) {
                    return;
                }
                CheckVersionModel.ResultEntity result = model.getResult();
                if (parseVersionCode(result.getBig_version()) > MPackageUtil.getAppVersionCode(context)) {
                    showUpdateDialog(context, result);
                } else if (isShowLatestTip) {
                    MToastUtil.show(context, "当前已是最新版本");
                }
            }
        });
    }

    /**
     * 新版本提示框，确定后启动 DownloadApkService 下载
     */
    private static void showUpdateDialog(final Context context, final CheckVersionModel.ResultEntity result) {
        // The reply arrives asynchronously; a closed screen can no longer show a dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final MDialog mDialog = new MDialog(context);
        mDialog.setTitle("发现新版本");
        mDialog.setMsg(result.getVersion_content());
        mDialog.setYesTitle("立即更新");
        mDialog.setCancelTitle("以后再说");
        mDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent(context, DownloadApkService.class);
                intent.putExtra(DownloadApkService.PARAMS_URL, result.getAnd_version_url());
                context.startService(intent);
            }
        });
        mDialog.show();
    }

    /**
     * 服务器的版本号（字符串）转 int，无法解析时为 0（视为没有新版本）
     */
    private static int parseVersionCode(String version) {
        if (MStringUtil.isEmpty(version)) {
            return 0;
        }
        try {
            return Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 上次运行时记录的版本号，没有记录时为 0
     */
    public static int getLastAppVersionCode(Context context) {
        String value = MPreferencesUtil.getInstance(context).getValue(KEY_LAST_APP_VERSION_CODE, "0");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 记录当前运行的版本号
     */
    public static void setLastAppVersionCode(Context context, int versionCode) {
        MPreferencesUtil.getInstance(context).setValue(KEY_LAST_APP_VERSION_CODE, String.valueOf(versionCode));
    }

    /**
     * 判断服务是否正在运行
     *
     * @param context          context
     * @param serviceClassName 服务的完整类名
     * @return true 正在运行
     */
    public static boolean isServiceWork(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去掉 html 标签，转换常用的转义字符
     *
     * @param html html 文本
     * @return 纯文本，null 时返回 ""
     */
    public static String filterHtml(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?s)<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return text.trim();
    }
}
