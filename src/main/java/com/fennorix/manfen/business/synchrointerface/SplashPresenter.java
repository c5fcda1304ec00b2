/*
 * Extends the update presenter with the APK download step. It also acts as the SplashView that
 * ApkDownloaderImpl reports to, passing each report on to the UpdateView it was built with.
 * checkUpdate hands the chosen version to the downloader; the downloader's progress reaches the
 * view as onProgress, and its finishView call becomes the view's finish.
 */
package com.fennorix.manfen.business.synchrointerface;

import android.content.Context;

import com.fennorix.android.bean.AppVersion;
import com.fennorix.update.UpdateCallback;
import com.fennorix.update.UpdatePresenter;
import com.fennorix.update.UpdateView;

/**
 * Description : 更新Presenter
 */
public class SplashPresenter extends UpdatePresenter implements SplashView {

    private UpdateView view;
    private ApkDownloader downloader;

    public SplashPresenter(Context context, UpdateCallback callback, UpdateView view) {
        super(context, callback);

        this.view = view;
        // Passing this satisfies the downloader's cast of its listener to SplashView.
        downloader = new ApkDownloaderImpl(context,this);
    }

    @Override
    public void showSyncing() {
        view.showSyncing();
    }

    @Override
    public void showLoadProgress(int current, int total) {
        view.showLoadProgress(current, total);
    }

    @Override
    public void updateProgress(long transfer, long max) {
        view.onProgress(transfer,max);
    }

    public void checkUpdate(AppVersion version) {
        downloader.download(version);
    }

    @Override
    public void showToast(String message) {
        view.showToast(message);
    }

    @Override
    public void showMessage(String message) {
        view.showMessage(message);
    }

    @Override
    public void finishView() {
        view.finish();
    }
}
