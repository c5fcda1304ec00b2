/*
 * Receives load progress as an int percentage, a done flag and any failure.
 */
package com.fennorix.manfen.business.video.image;

import com.bumptech.glide.load.engine.GlideException;

public interface ProgressCallback {
	void onProgress(int progress, boolean done, GlideException e);
}
