/*
 * Uploads a trace of user actions as the "actions" parameter to a fixed API endpoint and returns
 * an integer outcome. Run as an AsyncTask, doInBackground calls waitForUpload. That returns -1 at
 * once without a network; otherwise it posts MSG_SEND so uploadTrace runs on the handler's thread.
 * It then loops until a response callback moves resultCode off its waiting value 10 to 0 or -1.
 * onPostExecute passes that value to handleResult on the UI thread.
 */
package com.fennorix.manfen.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.manfen.app.GlobalApplication;

import cz.msebera.android.httpclient.Header;

public class TrackUploadTask  extends AsyncTask {
    private String message="";
    /**
     * The field is volatile so the looping background thread sees the value written by the
     * response callbacks.
     */
    private volatile int resultCode=10;//10表示等待中，-1表示失败，0表示成功
    private final int MSG_SEND =  101;
    private final int MSG_RETRY = 102;
    private final int MSG_DONE =  104;

    private String trace;
    /**
     * The handler is bound to the constructing thread's Looper, so the task must be built on a
     * thread that has one. The upload request starts on that thread, not the background one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEND:
                    uploadTrace();
                    break;
            }
        }

    };
    public TrackUploadTask(String trace){
        this.trace=trace;
    }

    public Integer waitForUpload() {
        if(!CommonUtils.isNetworkAvailable(GlobalApplication.getAppContext2())) {
            return -1;
        }
        handler.sendEmptyMessage(MSG_SEND);
        // The loop returns only after a callback has set resultCode to something other than 10.
        while(true) {
            if(resultCode!=10) {
                return resultCode;
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runUpload();
    }
    protected Integer runUpload(String... strings) {
        return  waitForUpload();
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Integer)o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    protected void handleResult(Integer statusCode) {
        switch (statusCode) {
            case 0:
            default:
                if(!"".equalsIgnoreCase(message.trim())){
                }else {
                }
                break;
        }
    }

    public void uploadTrace(){
        RequestParams params = ApiRequestHelper.createCommonParams();
        //action
        params.put("actions", trace);
        AppLog.info("采集数据=="+trace);
        Log.i("info","上传轨迹链接=="+
                ApiRequestHelper.getUrl("599013")+"?"+params);
        HttpRequest.request(ApiRequestHelper.getUrl("599013"), params,
                new FastHttpResponseHandler(null){
                    @Override
                    public void handleResponse(Response response) {
                        // Any reply not flagged as a success counts as failure, so the result is
                        // -1.
                        if(!response.isSucceed()){
                            resultCode= -1;
                            AppLog.info("上传学习轨迹失败："+response.getResMsg());
                        }else {
                            AppLog.info("上传学习轨迹成功");
                            resultCode = 0;
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes,
                                          Throwable throwable) {
                        // A transport failure also ends the wait with -1, after the parent
                        // handler's own processing.
                        super.onFailure(i, headers, bytes, throwable);
                        resultCode= -1;
                        AppLog.info("上传学习轨迹失败");
                    }
                });
    }
}
