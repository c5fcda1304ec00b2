/*
 * Catches uncaught exceptions for the whole process, clears the saved login state and image
 * caches, shows a toast, posts the crash text to the server and ends the process. The constructor
 * installs the instance as the default handler and keeps the previous one. uncaughtException calls
 * handleFatalError, which starts the toast thread and reportCrash, then waits three seconds and
 * kills the process. The report's success and failure callbacks also end the process, so whichever
 * comes first wins.
 */
package com.fennorix.manfen.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.app.GlobalApplication;

import cz.msebera.android.httpclient.Header;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context appContext = null;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private ImageLoader imageLoader;

    /**
     * Construction is what installs the handler, so one instance must be created early. The
     * handler that was default before is stored and is only called when handleFatalError returns
     * false.
     */
    public CrashHandler(Context context) {
        this.appContext = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        imageLoader = ImageLoader.getInstance();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.edu.action.broadcast.logout");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Returns false only for a null throwable. Otherwise it blanks the stored account and
     * password, resets the identity and login flags, and broadcasts the logout action so listeners
     * in the app can react, all before the report is sent.
     */
    private boolean handleFatalError(Throwable ex) {
        if (ex == null)
            return false;

        PreferenceUtils.saveString(appContext, "account", "");
        PreferenceUtils.saveString(appContext, "password", "");
        PreferenceUtils.saveString(appContext, "userIdentity", "-1");
        PreferenceUtils.saveString(appContext, "islogin", "0");
        sendLogoutBroadcast();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();

        // Toast needs a thread with a Looper, and the crashed thread is busy inside this handler.
        // So a fresh thread prepares its own Looper and keeps looping until the process is killed.
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                String text = appContext.getResources().getString(R.string.coming_soon);
                Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        reportCrash(ex);
        return true;
    }

    private void reportCrash(Throwable ex) {
        // The message and every stack frame are appended with no separator between them, so the
        // server receives one unbroken string.
        StringBuffer sb = new StringBuffer();
        sb.append(ex.getMessage());
        StackTraceElement[] stackTraces = ex.getStackTrace();
        for (int i = 0; i < stackTraces.length; i++) {
            sb.append(stackTraces[i].toString());
        }
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("appId", UserSession.getAppId());
        params.put("deviceId", UserSession.getDeviceId());
        params.put("userId", UserSession.getUserId());
        params.put("versionCode", UserSession.getAppVersionCode());
        params.put("osVersion", UserSession.getOsVersion());
        params.put("devModel", UserSession.getDeviceModel());
        params.put("netType", UserSession.getNetType());
        params.put("token", UserSession.getToken());
        params.put("content", sb.toString().replaceAll("'", " "));
        String url = ApiRequestHelper.getUrl("590005");
        HttpRequest.request(url, params, new FastHttpResponseHandler() {
            {
                // a crashed thread may have no Looper to answer on: the reply runs on the pool thread
                setUsePoolThread(true);
            }

            @Override
            public void handleResponse(Response response) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The trace is printed first, so it reaches the log even if the handling below throws.
        ex.printStackTrace();
        try {
            boolean handled = handleFatalError(ex);
            if (!handled && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                try {
                    // Holds the crashed thread for three seconds so the toast thread and the
                    // report request can run. If the report's callback fires sooner, it ends the
                    // process before this point is reached.
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    Log.e("CrashHandler", "Error : ", ie);
                }

                GlobalApplication.getInstance().exitApp();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        } catch (Exception e) {
            // Anything thrown while handling is only printed, and in that case this method returns
            // without ending the process itself.
            e.printStackTrace();
        }

    }

}
