/*
 * Downloads an update APK over HTTP, saves it under the storage root as nep/nep.apk, starts its
 * installation, and reports progress, errors and completion to a SplashView. The constructor casts
 * its LoadListener to SplashView, so the listener passed in must implement that interface;
 * SplashPresenter passes itself. download builds an anonymous binary response handler whose
 * callbacks carry the whole flow, then passes it to the inherited request helper together with the
 * version's URL.
 */
package com.fennorix.manfen.business.synchrointerface;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.fennorix.android.base.BaseModel;
import com.fennorix.android.base.LoadListener;
import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.util.CommonUtil;
import com.fennorix.android.util.PhotoStorage;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApkDownloaderImpl extends BaseModel implements ApkDownloader {

    private Context context;
    private SplashView view;

    public ApkDownloaderImpl(Context context, LoadListener listener) {
        super(context, listener);

        this.context = context;
        // Throws ClassCastException when the listener is not a SplashView.
        view = (SplashView) listener;
    }

    @Override
    public void download(AppVersion version) {
        String url = version.getUrl();
        // The single regular expression ".*" lets the binary handler accept a response of any
        // content type.
        String[] allowTypes = new String[]{".*"};
        BinaryHttpResponseHandler httpResponseHandler = new BinaryHttpResponseHandler(allowTypes) {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                view.showMessage("下载安装文件失败");
                // Reporting 100 of 100 puts the progress display in its finished state;
                // FormalSplashActivity hides its number bar once transfer reaches max.
                view.updateProgress(100L,100L);
                view.finishView();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                view.updateProgress(bytesWritten,totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                ByteArrayInputStream in = null;
                FileOutputStream fout = null;
                try {

                    in = new ByteArrayInputStream(binaryData);

                    String appDir = PhotoStorage.getStorageRoot() + "/nep/";
                    File dir = new File(appDir);
                    // A mkdirs failure is only logged; a directory that is still missing then
                    // fails when the output stream opens, which takes the error branch below.
                    if (!dir.exists()){
                        try{
                            dir.mkdirs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        File appFile = new File(appDir + "nep.apk");
                        if (appFile.exists()) {
                            appFile.deleteOnExit();
                        }
                        fout = new FileOutputStream(appFile);
                        byte[] bytes = new byte[4096];
                        int len = 0;
                        // Copies the in-memory response body to the file in 4096-byte chunks until
                        // read returns -1.
                        while ((len = in.read(bytes)) != -1) {
                            fout.write(bytes, 0, len);
                        }
                        fout.flush();
                    }catch (Exception e){
                        e.printStackTrace();
                        view.showMessage("下载安装文件失败");
                        view.updateProgress(100L,100L);
                        view.finishView();
                        // Returning here skips installation, so a partly written file is not
                        // handed to the installer.
                        return;
                    }finally {
                        if (null != fout) {
                            try {
                                fout.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    // Reached only after the write block succeeded, and its finally has already
                    // closed the output stream.
                    CommonUtil.installApk(context, new File(appDir+"nep.apk"));
                    view.finishView();

                } catch (Exception e) {
                    // Exceptions here are only logged, and finishView is not called in that case.
                    e.printStackTrace();
                } finally {
                    if (in != null){
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        };
        request(url,null,httpResponseHandler);
    }
}
