/*
 * Sends image files to the upload endpoint as one multipart post through the shared HttpHelper.
 * Each file is first passed to BitmapUtils.saveCompressedBitmap with fixed arguments and then
 * attached as profile_picture0, profile_picture1 and so on. uploadPhotos stops at the first file
 * that throws and reports it through the handler's onFailure. uploadPhotosForPurpose skips any
 * file that throws and posts whatever parts were added.
 */
package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.BitmapUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.net.HttpHelper;

import java.io.File;

/**
 * 文件资源客户端
 */
public class PhotoUploader {

    private static String logTag = "FileResourceClient";
    private static HttpHelper client = HttpHelper.getInstance();

    public static void uploadPhotos(Context context,
                                    AsyncHttpResponseHandler responseHandler,
                                    String resPurpose,
                                    String... files) {
        // With no files nothing is posted and the handler is never called, so the caller receives
        // no result at all.
        if (null == files || files.length == 0) {
            Log.w(logTag,  context.getResources().getString(R.string.no_dic));
            return;
        }
        RequestParams params = ApiRequestHelper.createCommonParams();
        // resPurpose is optional; a null or empty value leaves the parameter out.
        if(!TextUtils.isEmpty(resPurpose)) {
            params.put("resPurpose", resPurpose);
        }
        for (int i = 0; i < files.length; i++) {
            try {
                BitmapUtils.saveCompressedBitmap(new File(files[i]),
                        files[i],
                        712f,
                        960f,
                        85);
                // The index in the part name keeps each key distinct; for example, three files go
                // out as profile_picture0, profile_picture1 and profile_picture2.
                params.put("profile_picture" + i, new File(files[i]));
                // The post runs only on the last index, so it happens once and only after every
                // file has been compressed and added.
                if (i == files.length - 1) {
                    client.post(ApiRequestHelper.getUrl("590041"), params, responseHandler);
                }
            } catch (Exception e) {
                Log.e(logTag, context.getResources().getString(R.string.null_dic) + files[i], e);
                if (responseHandler != null) {
                    // Status -1 with null headers and a null body reports a local failure, so the
                    // handler has to accept null headers.
                    responseHandler.onFailure(-1,
                            null,
                            null,
                            e);
                }
                // Returning here means no request goes out once any file fails.
                return;
            }
        }

    }


    public static void uploadPhotosForPurpose(String resPurpose,
                                    AsyncHttpResponseHandler responseHandler,
                                    String... files) {
        if (null == files || files.length == 0) {
            return;
        }
        RequestParams params = ApiRequestHelper.createCommonParams();
        if(!TextUtils.isEmpty(resPurpose)) {
            params.put("resPurpose", resPurpose);
        }
        for (int i = 0; i < files.length; i++) {
            // A file that throws is skipped without any report, and the post still goes out with
            // the remaining files, even if none were added.
            try {
                BitmapUtils.saveCompressedBitmap(new File(files[i]),
                        files[i],
                        712f,
                        960f,
                        85);
                params.put("profile_picture" + i, new File(files[i]));
            } catch (Exception e) {
            }
        }

        // Exceptions from building or sending the post are only printed, and the handler is not
        // told.
        try {
            AppLog.info("图片上传地址==" + ApiRequestHelper.getUrl("590041"));
            client.post(ApiRequestHelper.getUrl("590041"), params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
