/*
 * Adapts Universal-Image-Loader to ImageEngine. init configures the process-wide ImageLoader once,
 * and display feeds each request through a per-call ThumbnailLoadingListener that may crop the
 * result and then show it as an image or background. Preset option sets are exposed for callers to
 * pass to setOptions. The context saved by init, the thumbnail size and the failed-URL list are
 * instance state read by the listener.
 */
package com.fennorix.imagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fennorix.android.util.UserHeadImage;
import com.fennorix.res.ResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于 Universal-Image-Loader 的图片加载引擎
 */
public class UniversalImageEngine implements ImageEngine {
    /**
     * Shared preset for setOptions: the loading drawable differs from the empty-URI and failure
     * drawable, and decoding uses RGB_565 with power-of-two downsampling and memory plus disk
     * caching.
     */
    public static DisplayImageOptions verticalCourseOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(ResourceIds.Drawable.ic_course_v_default_bg)
            .showImageForEmptyUri(ResourceIds.Drawable.ic_course_h_default_bg)
            .showImageOnFail(ResourceIds.Drawable.ic_course_h_default_bg).resetViewBeforeLoading(false)
            .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Same settings as verticalCourseOptions, but one drawable covers loading, empty URI and
     * failure.
     */
    public static DisplayImageOptions horizontalCourseOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(ResourceIds.Drawable.ic_course_v_default_bg)
            .showImageForEmptyUri(ResourceIds.Drawable.ic_course_v_default_bg)
            .showImageOnFail(ResourceIds.Drawable.ic_course_v_default_bg).resetViewBeforeLoading(false)
            .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * General-purpose preset with a loading drawable and a separate failure drawable.
     */
    public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(ResourceIds.Drawable.img_default_image_loading)
            .showImageForEmptyUri(ResourceIds.Drawable.img_default_image_onfail)
            .showImageOnFail(ResourceIds.Drawable.img_default_image_onfail).resetViewBeforeLoading(false)
            .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Same values as the initial displayOptions, so passing it to setOptions restores the starting
     * behaviour.
     */
    public static DisplayImageOptions courseBgOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(ResourceIds.Drawable.img_default_image_loading)
            .showImageForEmptyUri(ResourceIds.Drawable.img_bg_course_default)
            .showImageOnFail(ResourceIds.Drawable.img_bg_course_default).resetViewBeforeLoading(false)
            .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * ARGB_8888 keeps an alpha channel for user heads, at twice the bytes per pixel of the RGB_565
     * presets.
     */
    public static DisplayImageOptions userHeadOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(ResourceIds.Drawable.img_def_user)
            .showImageForEmptyUri(ResourceIds.Drawable.img_def_user)
            .showImageOnFail(ResourceIds.Drawable.img_def_user).resetViewBeforeLoading(false)
            .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Both sizes must be non-zero for onLoadingComplete to crop; nothing in this class assigns
     * them, so they stay 0 unless set elsewhere.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;

    /**
     * One entry is appended per failed load, repeats included; nothing in this class removes
     * entries.
     */
    private List<String> failedUrls = new ArrayList<String>();
    /**
     * Assigned only in init's first branch; onLoadingComplete needs it to build background
     * drawables.
     */
    private Context context = null;

    /**
     * The Universal-Image-Loader singleton, shared by every instance of this engine.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Options used for every displayWithListener call until setOptions replaces them.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(ResourceIds.Drawable.img_default_image_loading)
            .showImageForEmptyUri(ResourceIds.Drawable.img_bg_course_default)
            .showImageOnFail(ResourceIds.Drawable.img_bg_course_default).resetViewBeforeLoading(false)
            .delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();


    /**
     * 初始化图片加载器
     */
    @Override
    public void init(Context context) {
        // Only the call that finds the loader uninitialised stores context, so an engine created
        // after the loader is already set up keeps context null and skips backgrounds.
        if (!imageLoader.isInited()) {
            this.context = context;
            // Cache folder under the app's own cache directory, named by the given relative path.
            File cacheDir = StorageUtils.getOwnCacheDirectory(context, "nep/imageloader/Cache");// 获取到缓存的目录地址
            // Memory cache is 7 * 1024 * 1024 = 7,340,032 bytes and disk cache size 50 * 1024 *
            // 1024 = 52,428,800 bytes; LIFO loads the most recent request first, and the
            // downloader uses a 10,000 ms connect timeout and a 30,000 ms read timeout.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(7 * 1024 * 1024))
                    .memoryCacheSize(7 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 10000, 30000)).build();
            ImageLoader.getInstance().init(config);
        } else {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public synchronized void display(ImageView imageView, String path) {
        // Every plain display goes through the thumbnail listener, so cropping and background
        // handling apply to it too.
        displayThumbnail(imageView, path);

    }

    /**
     * A null view is ignored without a callback; passing false to ImageViewAware stops it from
     * reading the view's measured size when sizing the decode.
     */
    public synchronized void displayWithListener(ImageView imageView, String path, ImageLoadingListener callback) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage(path, new ImageViewAware(imageView, false), displayOptions,
                    callback);
        }
    }

    @Override
    public void setOptions(Object options) {
        // Any non-DisplayImageOptions argument throws ClassCastException here.
        this.displayOptions = (DisplayImageOptions) options;
    }


    public synchronized void displayThumbnail(ImageView imageView, String path) {
        // A fresh listener per call, so listeners keep no per-request state between loads.
        displayWithListener(imageView, path, new ThumbnailLoadingListener());
    }

    /**
     * Inner class, so it reads the engine's current thumbnail size, context and failedUrls at
     * callback time.
     */
    private class ThumbnailLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            // A UserHeadImage target has its bitmap cleared and is tagged with the URI that
            // failed.
            if (view instanceof UserHeadImage) {
                ((UserHeadImage) view).setImageBitmap(null);
                view.setTag(imageUri);
            }
            // Recorded for every failed URI, whatever the view type.
            failedUrls.add(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Bitmap bitmap = null;
            // Example: with width 200 and height 100, extractThumbnail scales and centre-crops the
            // loaded bitmap to exactly 200×100; with either size at 0 the loaded bitmap is shown
            // unchanged.
            if (thumbnailHeight != 0 && thumbnailWidth != 0) {
                bitmap = ThumbnailUtils.extractThumbnail(loadedImage, thumbnailWidth,
                        thumbnailHeight);
            } else {
                bitmap = loadedImage;
            }
            // Non-ImageView targets get the bitmap as background, which needs the context from
            // init.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                // With a null context the background is silently left as it was.
                if (context != null) {
                    BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                    view.setBackgroundDrawable(background);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
