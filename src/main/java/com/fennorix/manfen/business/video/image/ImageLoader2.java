/*
 * Loads images into one ImageView through Glide. It holds the view only weakly, so a pending
 * loader does not keep the view alive. Each public load method builds RequestOptions (square size
 * overrides, with or without memory and disk caching) and passes them to loadUrlWithOptions or
 * loadUri. Those return early once the view or its Context is gone, and otherwise call load. load
 * records the model and attaches a Glide listener that, on success or failure, posts a final
 * progress report to the main thread and removes any registered listener from ProgressDispatcher.
 */
package com.fennorix.manfen.business.video.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

public class ImageLoader2 {
	/**
	 * Weak, so the loader never extends the view's life; every Context lookup goes through it and
	 * yields null after the view is collected.
	 */
	private WeakReference<ImageView> imageViewRef;
	private DownloadProgressListener progressListener;
	private DownloadProgressListener registeredListener;
	private ProgressCallback progressCallback;
	/**
	 * Bound to the main looper, so progress callbacks run on the UI thread whichever thread Glide
	 * reports from.
	 */
	private Handler handler;
	/**
	 * Byte counts passed to the completion notification; both start at 0.
	 */
	private long totalBytes = 0;
	private long loadedBytes = 0;
	private boolean loaded = false;
	/**
	 * Model of the latest load call; notifyProgress hands it to the listener as the url.
	 */
	private Object model;

	private ImageLoader2(ImageView view) {
		imageViewRef = new WeakReference<>(view);
		handler = new Handler(Looper.getMainLooper());
	}

	public static ImageLoader2 forView(ImageView view) {
		return new ImageLoader2(view);
	}

	private void notifyProgress(final long bytesRead, final long contentLength, final boolean done, final GlideException e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Whole-number percentage, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25; float
				// division means a zero contentLength does not throw, and 0 of 0 yields NaN, which
				// the int cast turns into 0.
				int progress = (int) (bytesRead * 1.0f / contentLength * 100);

				if (progressListener != null) {
					progressListener.onProgress((String) model, bytesRead, contentLength, done, e);
				}

				if (progressCallback != null) {
					progressCallback.onProgress(progress, done, e);
				}
			}
		});
	}

	/**
	 * get resource uri in local
	 * @param resId resource id
	 * @return uri file uri
	 */
	public Uri resourceUri(int resId) {
		// Returns null once the view is gone; loadUri then skips the load.
		if (getContext() == null) {
			return null;
		}

		String resUriString = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getPackageName() + "/" + resId;

		return Uri.parse(resUriString);
	}

	public ImageView getImageView() {
		return imageViewRef != null ? imageViewRef.get() : null;
	}

	public RequestBuilder<Drawable> load(Object model, RequestOptions options) {
		this.model = model;
		// Needs a live Context; both callers check getContext before reaching here.
		return Glide.with(getContext())
				.load(model)
				.apply(options)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// Completion is reported as done with no exception, then the registered
						// listener is removed from the shared dispatcher so it stops receiving
						// events for this finished load.
						if (progressListener != null || progressCallback != null) {
							notifyProgress(loadedBytes, totalBytes, true, null);
							if (registeredListener != null) {
								ProgressDispatcher.unregister(registeredListener);
							}
						}

						// Returning false lets Glide still deliver the drawable to the target
						// itself.
						return false;
					}

					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						if (progressListener != null || progressCallback != null) {
							// Failure is also reported as done, but carries Glide's exception so
							// listeners can tell it apart from success.
							notifyProgress(loadedBytes, totalBytes, true, e);

							if (registeredListener != null) {
								ProgressDispatcher.unregister(registeredListener);
							}
						}

						return false;
					}
				});
	}

	/**
	 * get overrideOptions with width, height
	 * @param width width
	 * @param height height
	 * @return options options
	 */
	public RequestOptions overrideOptions(int width, int height) {
		return new RequestOptions()
				.override(width, height);
	}

	/**
	 * load resource image file from local
	 * @param resId resource id
	 */
	public void loadResource(int resId) {
		loadUri(resourceUri(resId), new RequestOptions());
	}

	/**
	 * load file image with digs
	 * @param path file path
	 * @param digs picture size
	 */
	public void loadFile(String path, int digs) {
		String uri = "file://" + path;
		RequestOptions options = sizedOptions(digs);

		loadUrlWithOptions(uri, options);
	}

	public RequestOptions optionsNoCache(int width, int height) {
		// Same size override as overrideOptions, but bypasses both the memory and the disk cache,
		// so each load fetches the source again.
		return overrideOptions(width, height)
				.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
	}

	/**
	 * get sized options which will set width, height for image
	 * @param localDips size
	 * @return options
	 */
	public RequestOptions sizedOptions(int localDips) {
		return overrideOptions(localDips, localDips);
	}

	/**
	 * get thumbnail options
	 * @param localDips thumbnail size
	 * @return options options
	 */
	public RequestOptions thumbOptions(int localDips) {
		return optionsNoCache(localDips, localDips);
	}

	/**
	 * load image from url with size
	 * @param url url
	 * @param sizeDips picture size
	 */
	public void loadUrlWithSize(String url, int sizeDips) {
		// Uses the no-cache thumbnail options, so images loaded this way are fetched again each
		// time.
		loadUrlWithOptions(url, thumbOptions(sizeDips));
	}

	public void loadUrlWithOptions(String url, RequestOptions options) {
		// A null url or a collected view ends the call silently, with no progress notification.
		if (url == null || getContext() == null) {
			return;
		}

		load(url, options).into(getImageView());
	}

	public void loadUrl(String url) {
		loadUrlWithOptions(url, new RequestOptions());
	}

	/**
	 * load uri file
	 * @param uri uri file
	 * @param options options
	 */
	public void loadUri(Uri uri, RequestOptions options) {
		if (uri == null || getContext() == null) {
			return;
		}

		load(uri, options).into(getImageView());
	}

	public Context getContext() {
		return getImageView() != null ? getImageView().getContext() : null;
	}
}
