package com.fennorix.android.base;

import android.content.Context;

/**
 * A request that reports to a LoadListener; the same thing as BaseModel under the name its
 * callers use.
 */
public class BaseRequest extends BaseModel {

    public BaseRequest(Context context, LoadListener listener) {
        super(context, listener);
    }
}
