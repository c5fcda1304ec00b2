package com.fennorix.manfen.business.video.image;

import com.bumptech.glide.load.engine.GlideException;

/**
 * image download progress listener
 */
public interface DownloadProgressListener {
	/**
	 * download progress callback
	 * @param url url
	 * @param bytesRead bytes that has been read
	 * @param totalBytes total bytes for a file
	 * @param isDone is finished
	 * @param e exception
	 */
	void onProgress(String url, long bytesRead, long totalBytes, boolean isDone, GlideException e);
}
