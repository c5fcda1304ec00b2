package com.fennorix.android.base;

/**
 * A listener handed to a request handler.
 */
public interface RequestListener {
}
