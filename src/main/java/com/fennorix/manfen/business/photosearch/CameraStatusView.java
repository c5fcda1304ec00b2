/*
 * Marker view for camera status that adds nothing beyond LoadListener.
 */
package com.fennorix.manfen.business.photosearch;

import com.fennorix.android.base.LoadListener;

public interface CameraStatusView extends LoadListener {
}
