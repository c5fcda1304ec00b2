package com.fennorix.manfen.business.photosearch;

import android.content.Context;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.base.RequestCallback;

/**
 * Uploads the cropped photo through PhotoIdRequest and hands the returned image ids (null on
 * failure) to the UploadView.
 */
public class PhotoSearchPresenter<T> extends PhotoBasePresenter {

    public PhotoSearchPresenter(Context context, BaseView view) {
        super(context, view);
    }

    public void uploadImage(String path) {
        new PhotoIdRequest(this, context).requestPhotoIds(new RequestCallback<Object>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onDataReceived(Object ids) {
                ((UploadView) view).onUploadSuccess((String) ids);
            }

            @Override
            public void onRequestFinish() {
            }

            @Override
            public void onFinishWithData(Object lastResponse) {
            }
        }, path);
    }
}
