/*
 * Contract for a pluggable image loader: initialise with a context, set loader-specific display
 * options, then show a path in an ImageView.
 */
package com.fennorix.imagelib;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载引擎接口
 *
 * @param <T> 显示选项类型
 */
public interface ImageEngine<T> {

    void init(Context context);

    void display(ImageView imageView, String path);

    void setOptions(T options);

}
