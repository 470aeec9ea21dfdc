package com.belnetix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belnetix.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * 图片加载（universal-image-loader）
 */
public class GImageLoaderUtil {

    /**
     * 磁盘缓存大小 50M
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * 淡入动画时长
     */
    private static final int FADE_IN_DURATION = 300;

    /**
     * 默认图片类型：加载中、地址为空、加载失败时显示的图片
     */
    public enum DefaultImageEnum {
        DEFAULT(R.mipmap.ic_default_image),
        USER_AVATAR(R.mipmap.ic_default_avatar);

        private final int resId;

        DefaultImageEnum(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    private static final Map<DefaultImageEnum, DisplayImageOptions> optionsMap =
            new EnumMap<DefaultImageEnum, DisplayImageOptions>(DefaultImageEnum.class);
    private static DisplayImageOptions noDefaultImageOptions;
    private static DisplayImageOptions noFlashOptions;

    /**
     * 初始化（在 Application 中调用）
     *
     * @param context context
     */
    public static void init(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getOptions(DefaultImageEnum.DEFAULT))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 显示网络图片，使用默认图片
     */
    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, DefaultImageEnum.DEFAULT);
    }

    /**
     * 显示网络图片，使用默认图片
     */
    public static void displayImage(Context context, ImageView imageView, String url) {
        displayImage(imageView, url, DefaultImageEnum.DEFAULT);
    }

    /**
     * 显示网络图片
     *
     * @param imageView        imageView
     * @param url              图片地址，为空时显示默认图片
     * @param defaultImageEnum 默认图片类型
     */
    public static void displayImage(ImageView imageView, String url, DefaultImageEnum defaultImageEnum) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultImageEnum));
    }

    /**
     * 显示网络图片，不使用默认图片：加载完成前保留 imageView 原来的内容（如布局中的背景）
     */
    public static void displayImageNoDefaultImage(ImageView imageView, String url) {
        if (noDefaultImageOptions == null) {
            noDefaultImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(FADE_IN_DURATION))
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, imageView, noDefaultImageOptions);
    }

    /**
     * 显示本地图片，不闪烁：没有“加载中”图片，也没有淡入动画，列表刷新时图片不会闪一下
     *
     * @param imageView imageView
     * @param path      本地文件路径（也可以是带 file:// 等前缀的地址）
     */
    public static void displayImageNoFlash(ImageView imageView, String path) {
        String uri = path;
        if (path != null && path.length() > 0
                && ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.UNKNOWN) {
            uri = ImageDownloader.Scheme.FILE.wrap(path);
        }
        ImageLoader.getInstance().displayImage(uri, imageView, getNoFlashOptions());
    }

    /**
     * 清理图片缓存（内存和磁盘）
     *
     * @param context context
     */
    public static void clean(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        MToastUtil.show(context, "清理缓存成功");
    }

    private static DisplayImageOptions getOptions(DefaultImageEnum defaultImageEnum) {
        if (defaultImageEnum == null) {
            defaultImageEnum = DefaultImageEnum.DEFAULT;
        }
        DisplayImageOptions options = optionsMap.get(defaultImageEnum);
        if (options == null) {
            int resId = defaultImageEnum.getResId();
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            optionsMap.put(defaultImageEnum, options);
        }
        return options;
    }

    private static DisplayImageOptions getNoFlashOptions() {
        if (noFlashOptions == null) {
            int resId = DefaultImageEnum.DEFAULT.getResId();
            noFlashOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return noFlashOptions;
    }
}
