/*
 * Wraps PhotoIdRequest: uploadImage passes the photo path with a callback, and of its four methods
 * only onDataReceived acts, casting the presenter's view to UploadView.
 */
package com.fennorix.manfen.business.photosearch;

import android.content.Context;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.base.RequestCallback;

/**
 * Uploads the cropped photo and hands the returned image id (null on failure) to the UploadView.
 */
public class PhotoSearchPresenter<T> extends PhotoBasePresenter {

    public PhotoSearchPresenter(Context ctx, BaseView v) {
        super(ctx, v);
    }

    /**
     * The view given to the constructor must implement UploadView, or the cast in onDataReceived
     * throws ClassCastException.
     */
    public void uploadImage(String path) {
        new PhotoIdRequest(this, context).requestPhotoIds(new RequestCallback<String>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onDataReceived(String ids) {
                ((UploadView) view).onUploadSuccess(ids);
            }

            @Override
            public void onRequestFinish() {
            }

            @Override
            public void onFinishWithData(String ids) {
            }
        }, path);
    }
}
