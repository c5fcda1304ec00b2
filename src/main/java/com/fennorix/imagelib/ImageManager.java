/*
 * Process-wide facade that forwards every ImageEngine call to one delegate engine, created lazily
 * by getInstance. The delegate starts as a UniversalImageEngine and can be replaced with
 * setEngine, after which init must run again on the new delegate.
 */
package com.fennorix.imagelib;

import android.content.Context;
import android.widget.ImageView;

public class ImageManager implements ImageEngine {

    private static ImageManager instance;

    private ImageEngine engine = createDefaultEngine();

    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Runs from the field initialiser while engine is still null, so the first branch is never
     * taken then and a fresh UniversalImageEngine is returned.
     */
    private ImageEngine createDefaultEngine() {
        if (engine != null) {
            return engine;
        } else {
            return new UniversalImageEngine();
        }
    }

    @Override
    public void init(Context context) {
        engine.init(context);
    }

    @Override
    public synchronized void display(ImageView imageView, String path) {
        // Synchronises on this manager; the default delegate also synchronises display on itself.
        engine.display(imageView, path);
    }

    /**
     * A replacement engine is not initialised here; call init again after setting it.
     */
    public void setEngine(ImageEngine engine) {
        this.engine = engine;
    }

    @Override
    public void setOptions(Object options) {
        // Options are passed on unchecked; the default engine casts them to DisplayImageOptions,
        // so any other type throws ClassCastException there.
        engine.setOptions(options);
    }
}
