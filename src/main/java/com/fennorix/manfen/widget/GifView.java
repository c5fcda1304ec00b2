/*
 * The constructor decodes the resource named by android:src as a Movie. onDraw picks the frame by
 * time since the first drawn frame, scales it to fill the view, and asks for the next frame until
 * the elapsed time reaches the duration, then calls end. With no movie, a duration of 0, or
 * playing switched off, it draws as an ImageView, and when not switched off it ends right away.
 * The ended flag makes the listener fire at most once per view.
 */
package com.fennorix.manfen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the GIF given as android:src once, then tells its OnGifEndListener. Without a GIF (or with
 * playing switched off by setIsEnable(false)) it shows its image as an ImageView does.
 */
public class GifView extends ImageView {

    public interface OnGifEndListener {
        void onGifEnd(ImageView imageView);
    }

    private Movie movie;
    /**
     * 0 means not started; onDraw sets it on the first frame drawn.
     */
    private long startTime;
    private boolean enable = true;
    /**
     * Set when the listener is called; nothing resets it.
     */
    private boolean ended;
    private OnGifEndListener mOnGifEndListener;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the resource id of android:src straight from the attributes; a missing attribute
        // gives 0 and no movie is loaded.
        int resId = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (resId != 0) {
            InputStream in = getResources().openRawResource(resId);
            try {
                movie = Movie.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setmOnGifEndListener(OnGifEndListener listener) {
        this.mOnGifEndListener = listener;
    }

    public void setIsEnable(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    public int getGifImageWidth() {
        // Falls back to the view's own size when there is no movie.
        return movie != null ? movie.width() : getWidth();
    }

    public int getGifImageHeight() {
        return movie != null ? movie.height() : getHeight();
    }

    /**
     * After this onDraw takes the ImageView path, and with no listener end does nothing.
     */
    public void release() {
        movie = null;
        mOnGifEndListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When switched off, end is never called; with no movie, it is called on the first draw.
        if (movie == null || !enable || movie.duration() <= 0) {
            super.onDraw(canvas);
            if (enable) {
                end();
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        // With a 2000 ms movie and 2300 ms elapsed, the time is clamped to 2000, so the last frame
        // shows and end is called.
        int elapsed = (int) (now - startTime);
        movie.setTime(Math.min(elapsed, movie.duration()));
        canvas.save();
        // Width and height are scaled separately, so the movie is stretched to fill the view.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (elapsed >= movie.duration()) {
            end();
        } else {
            // Schedules the next frame for the next animation step.
            postInvalidateOnAnimation();
        }
    }

    private void end() {
        // With no listener yet, ended stays false, so a listener set later is still called on a
        // later draw.
        if (!ended && mOnGifEndListener != null) {
            ended = true;
            mOnGifEndListener.onGifEnd(this);
        }
    }
}
