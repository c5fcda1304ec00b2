/*
 * Uploads a photo file through PhotoUploader and reports the resulting ids string to a
 * RequestCallback. onDataReceived is the only signal the caller gets. It receives the ids on
 * success and null on any failure, so callers must treat null as a failed upload.
 */
package com.fennorix.manfen.business.photosearch;

import android.content.Context;

import com.fennorix.android.bean.Response;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.business.userme.personInfoEditorFunction.PhotoUploader;

import cz.msebera.android.httpclient.Header;

public class PhotoIdRequest {
    private PhotoSearchPresenter presenter;
    private Context context;

    public PhotoIdRequest(PhotoSearchPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * On success, the callback gets the "ids" string. On HTTP failure it gets null. A response
     * that arrives but is not successful also gives the callback null.
     */
    public void requestPhotoIds(final RequestCallback callback, String tempPath) {
        // The purpose code and tempPath, the path of the file to send, are passed straight to
        // PhotoUploader along with the response handler.
        PhotoUploader.uploadPhotosForPurpose("742203", new FastHttpResponseHandler() {
            @Override
            public void handleResponse(Response paramResponse) {
                if (paramResponse.isSucceed()) {
                    String ids = paramResponse.getString("ids");
                    callback.onDataReceived(ids);
                } else {
                    callback.onDataReceived(null);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBodys, Throwable throwable) {
                // The stack trace is only printed here; the caller still learns of the failure
                // through the null value below.
                throwable.printStackTrace();
                callback.onDataReceived(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, tempPath);
    }


}
