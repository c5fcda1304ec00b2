/*
 * Keeps a process-wide list of weakly referenced DownloadProgressListener instances. Each event
 * that reaches the single private dispatcher is passed to every listener still alive. Entries
 * whose listener has been collected are dropped during that pass. unregister finds a listener by
 * identity, matching the referent with == rather than equals.
 */
package com.fennorix.manfen.business.video.image;

import com.bumptech.glide.load.engine.GlideException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressDispatcher {
	/**
	 * Synchronized list, so each single get, add or remove is atomic; the index loops below are
	 * not locked as a whole.
	 */
	private static List<WeakReference<DownloadProgressListener>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<DownloadProgressListener>>());
	private static final DownloadProgressListener dispatcher = new DownloadProgressListener() {
		@Override
		public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone, GlideException exception) {
			if (listeners == null || listeners.size() == 0) {
				return;
			}

			for (int i = 0; i < listeners.size(); i++) {
				WeakReference<DownloadProgressListener> listener = listeners.get(i);
				DownloadProgressListener l = listener.get();

				if (l == null) {
					// Decrementing i after the removal keeps the loop from skipping the element
					// that shifted into this slot.
					listeners.remove(i--);
					continue;
				}

				l.onProgress(url, bytesRead, totalBytes, isDone, exception);
			}
		}
	};

	private ProgressDispatcher() {}

	public static void unregister(DownloadProgressListener l) {
		if (l == null) {
			return;
		}

		WeakReference<DownloadProgressListener> reference = findReference(l);

		if (reference != null) {
			listeners.remove(reference);
		}
	}

	private static WeakReference<DownloadProgressListener> findReference(DownloadProgressListener listener) {
		if (listener == null) {
			return null;
		}

		if (listeners == null || listeners.size() == 0) {
			return null;
		}

		for (int i = 0; i < listeners.size(); i++) {
			WeakReference<DownloadProgressListener> ref = listeners.get(i);
			if (ref.get() == listener) {
				return ref;
			}
		}

		return null;
	}
}
