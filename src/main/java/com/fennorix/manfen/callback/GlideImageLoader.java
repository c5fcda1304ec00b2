/*
 * Loads an image from a URL into an ImageView through Glide, showing a loading placeholder
 * meanwhile and a default drawable if loading fails.
 */
package com.fennorix.manfen.callback;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.manfen.R;

public class GlideImageLoader implements ImageEngine {
    private Context context;

    @Override
    public void init(Context context) {
        // display uses this context, so init must run before the first display call.
        this.context = context;
    }

    @Override
    public void display(ImageView imageView, String url) {
        // The options are rebuilt on every call. error covers a failed load, and placeholder shows
        // while the request is in flight.
        RequestOptions targetSize = new RequestOptions().
                error(R.drawable.img_bg_course_default).
                placeholder(R.drawable.img_default_image_loading);
        // The context stored by init is used here, so display depends on init having run.
        Glide.with(context).load(url).apply(targetSize).
                into(imageView);
    }

    @Override
    public void setOptions(Object op) {

    }
}
