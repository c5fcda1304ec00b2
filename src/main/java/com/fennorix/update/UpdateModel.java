/*
 * Checks the installed app version against a server and copies the server's dictionary, service,
 * parameter and API lists into the local LitePal database, reporting each outcome through
 * UpdatePresenter. checkVersion posts the request, and its response handler calls syncAll. syncAll
 * writes services and parameters on the calling thread and gives dictionaries and APIs to two pool
 * threads, which clear dictPending and apiPending when they finish. A separate thread spins until
 * both flags are false and then stores the user fields in UserSession. If the installed version is
 * not older than the server's, it posts message 100 to syncHandler so the presenter learns the
 * sync has finished.
 */
package com.fennorix.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiInfo;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.dao.DictInfo;
import com.fennorix.android.dao.ParamInfo;
import com.fennorix.android.dao.ServiceInfo;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.net.HttpHelper;
import com.fennorix.net.util.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

public class UpdateModel {

    /**
     * Receives every result of checkVersion, from the HTTP callbacks and from syncHandler.
     */
    private UpdatePresenter presenter;

    // Polled from a background thread until both syncs are done
    private volatile boolean dictPending = true;
    private volatile boolean apiPending = true;
    /**
     * Read from the isFirstEnterApp preference in the request's onStart, with "0" as the default.
     * It stays null until then and chooses between the no-network and network-error messages.
     */
    private String firstEnterFlag;
    private Context context;

    /** Constructor */
    public UpdateModel(UpdatePresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     *Sync dictionary & service & parameter & interface
     *
     */
    private void syncAll(List<Map<String,String>> dicts,List<Map<String,String>> services,List<Map<String,String>> params,List<Map<String,String>> apis){
        //Synchronize the service
        if(!DataUtils.isListEmpty(services)){
            // Services and parameters are written synchronously, before the pending flags are
            // touched.
            saveServices(services,context);
        }
        //Sync Parameters
        if(!DataUtils.isListEmpty(params)){
            saveParams(params);
        }

        // Both flags are set back to true before either task starts, so the waiting thread in
        // checkVersion cannot see a false left over from an earlier sync. If only one list has
        // entries, the other task still runs, and its save method returns at once on the empty
        // list.
        if(!DataUtils.isListEmpty(dicts) || !DataUtils.isListEmpty(apis)){
            dictPending = true;
            apiPending = true;
            // A new cached pool is created on every sync that has dictionaries or APIs, and it
            // replaces the field.
            executor = Executors.newCachedThreadPool();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveDicts(dicts);
                    // Cleared after saveDicts returns, which includes the case where it caught an
                    // exception internally.
                    dictPending = false;
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveApis(apis);
                    apiPending = false;
                }
            });
        }else{
            // There is no background work, so both flags are cleared here and the waiting thread
            // goes on immediately.
            apiPending = false;
            dictPending = false;
        }
    }

    /**
     * Holds the pool from the latest syncAll call that had dictionaries or APIs. It is null before
     * that.
     */
    private ExecutorService executor;

    /** Compares dot-separated versions segment by segment, numerically where both segments are numbers. */
    private static int compareVersions(String a, String b){
        // Splits on a literal dot, so "1.2.3" gives three segments.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++){
            // A missing segment counts as "0", so "1" and "1.0" compare equal. Segments are
            // trimmed before they are parsed.
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                // Numeric comparison makes "1.10" newer than "1.9", where plain string order would
                // give the opposite.
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                // If either segment is not a number, both fall back to String.compareTo. For
                // example, "1.a" against "1.b" gives a negative result.
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the Looper of the
     * thread that created the model. Message 100 comes from the waiting thread once syncing has
     * ended and the installed version is current.
     */
    private Handler syncHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Reports the finished sync first and the up-to-date state second.
                case 100: {
                    presenter.onSyncFinished();
                    presenter.showUpToDate();
                }

            }
        }
    };


    /**
     * Version check
     *
     */
    public void checkVersion(final String acCode){
        // With no network, no request is sent and UserSession is not initialised.
        if(!NetworkUtils.isNetworkAvailable(context)){
            presenter.showNoNetwork();
            return;
        }

        // UserSession is initialised from acCode before the common request parameters are built.
        UserSession.initSession(acCode);
        RequestParams requestParams = ApiRequestHelper.addCommonParams(ApiRequestHelper.createCommonParams());
        // The preference "mainServerUrl" points the sync at another server (e.g. the stand-in).
        String mainUrl = PreferenceUtils.loadString(context, "mainServerUrl", "https://m.service.example/m/com_v2.do");
        // The onStart, handleResponse and onFailure overrides below report every outcome to the
        // presenter.
        HttpHelper.getInstance().post(mainUrl, requestParams, new FastHttpResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                Log.i("info","主接口返回=="+response.getJson());
                if(!response.isSucceed()){
                    // A reply that is not successful but carries result code "200" is handled by
                    // app id. An id containing "release" shows the response, reports a failure and
                    // sets the user identity to "-1". Any other id is treated as up to date.
                    if("200".equals(response.getResCode())){
                        if(UserSession.getAppId().contains("release")){
                            presenter.showResponse(response);
                            Log.i("info","网络请求失败11");
                            presenter.onRequestFailed();
                            UserSession.setUserIdentity("-1");
                        }else{
                            presenter.showUpToDate();
                        }
                    }else{
                        // firstEnterFlag defaults to "0" in onStart, so when the preference is
                        // absent the no-network message is shown. Any other stored value shows the
                        // network-error message.
                        if(firstEnterFlag != null && "0".equals(firstEnterFlag)) {
                            presenter.showNoNetwork();
                        } else {
                            presenter.showNetworkError();
                        }
                        presenter.onRequestFailed();
                        Log.i("info","网络请求失败22");
                        UserSession.setUserIdentity("-1");
                    }
                }else{
                    // On success the steps are: read the server version, sync the local tables,
                    // offer an update if one exists, then wait in the background.
                    presenter.showLoading();
                    Map<String,Object> appVersionMap = response.getMap("appVersion");
                    String versionCode;
                    // Without an appVersion map the installed version is used, so the comparison
                    // below returns 0 and no update is offered.
                    if(DataUtils.isMapEmpty(appVersionMap)){
                        versionCode = UserSession.getAppVersionCode();
                    }else{
                        versionCode = (String)appVersionMap.get("versionCode");
                    }

                    response.getData();
                    final List<Map<String,String>> dict = response.getListData("dictList");

                    final List<Map<String,String>> services = response.getListData("serviceList");

                    final List<Map<String,String>> params = response.getListData("paramList");

                    final List<Map<String,String>> apis = response.getListData("apiList");

                    // Returns after the synchronous saves, while the dictionary and API saves may
                    // still be running.
                    syncAll(dict,services,params,apis);

                    // Versions are compared segment by segment, numerically, for example "1.2"
                    // < "1.3" and "9" < "10".
                    if(compareVersions(UserSession.getAppVersionCode(), versionCode) < 0){
                        // Each field is read from appVersionMap with String.valueOf, so a missing
                        // key becomes the text "null".
                        AppVersion v = new AppVersion();
                        v.setVersionCode(String.valueOf(appVersionMap.get("versionCode")));
                        v.setSyc(String.valueOf(appVersionMap.get("syc")));
                        v.setUrl(String.valueOf(appVersionMap.get("url")));
                        v.setVersionName(String.valueOf(appVersionMap.get("versionName")));
                        v.setVersionDes(String.valueOf(appVersionMap.get("versionDes")));
                        presenter.showUpdate(v,response);
                    }

                    // A plain thread lets this callback return at once. It spins on the two
                    // volatile flags set by syncAll's tasks, reads the server version again the
                    // same way as above, and stores the user fields only after both saves have
                    // ended.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            while (true){
                                if(!apiPending && !dictPending){
                                    break;
                                }
                            }
                            Map<String,Object> userMap = response.getData();
                            Map<String,Object> appVersionMap = response.getMap("appVersion");
                            String versionCode;
                            if(!DataUtils.isMapEmpty(appVersionMap)){
                                versionCode = (String)appVersionMap.get("versionCode");
                            }else{
                                versionCode = UserSession.getAppVersionCode();
                            }
                            // The user fields are stored even when an update is available. In that
                            // case message 100 is not sent, so the presenter gets showUpdate but
                            // not onSyncFinished.
                            saveUserInfo(userMap,versionCode);
                            if(compareVersions(UserSession.getAppVersionCode(), versionCode) >= 0){//当前版本号》=网络版本号
                                try{
                                    // Holds back the finish report by 2000 ms. An interruption
                                    // only ends the sleep early.
                                    sleep(2000);
                                }catch (Exception e){ }

                                // Sent through syncHandler so that the presenter is called on the
                                // handler's thread rather than this one.
                                syncHandler.sendEmptyMessage(100);
                            }
                        }
                    }.start();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Uses the same message choice as the non-"200" failure branch in handleResponse.
                if(firstEnterFlag != null && "0".equals(firstEnterFlag)) {
                    presenter.showNoNetwork();
                } else {
                    presenter.showNetworkError();
                }
                presenter.onRequestFailed();
                Log.i("info","网络请求失败33地址==https://m.service.example/m/com_v2.do"+"+?"+ApiRequestHelper.addCommonParams(ApiRequestHelper.createCommonParams()));
                UserSession.setUserIdentity("-1");
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows loading and reads the first-entry flag before any reply can arrive, so
                // both failure paths see the stored value.
                presenter.showLoading();
                firstEnterFlag = PreferenceUtils.loadString(context, "isFirstEnterApp", "0");
            }
        });
    }

    /**
     * Parameter list preservation
     * @param paramInfos
     */
    public void saveParams(List<Map<String,String>> paramInfos){
        // A null or empty list writes nothing.
        if(paramInfos == null || paramInfos.size() < 1){
            return;
        }
        Cursor cursor = null;
        try{
            for (Map<String,String> param : paramInfos){
                ParamInfo paramInfo = new ParamInfo();
                String aql = "select * from ParamInfo where pKey = ?";
                // One cursor is reused: the previous entry's cursor is closed before the next
                // query, and the finally block closes the last one.
                if(cursor != null){
                    cursor.close();
                }
                cursor = DataSupport.findBySQL(aql,param.get("pKey"));
                // If no row has this pKey, a new row is inserted. Otherwise only pVal is updated
                // on every row with that key.
                if(cursor.getCount() == 0){
                    paramInfo.setpKey(param.get("pKey"));
                    paramInfo.setpVal(param.get("pVal"));
                    paramInfo.save();
                }else{
                    ContentValues values = new ContentValues();
                    values.put("pVal",param.get("pVal"));
                    DataSupport.updateAll(ParamInfo.class,values,"pKey = ?",param.get("pKey"));
                }
            }
        }catch (Exception e){
            // An exception ends the loop. Earlier entries stay written and later ones are not
            // saved.
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Save service list
     * @param serviceInfos
     * @param context
     */
    public void saveServices(List<Map<String,String>> serviceInfos,Context context){
        // Collects only newly inserted services. Updated services are not passed to
        // ApiRequestHelper below.
        List<ServiceInfo> serviceInfoList = new ArrayList<>();
        if(serviceInfos == null || serviceInfos.size() < 1){
            return;
        }
        try{
            for (Map<String,String> param : serviceInfos){
                //Check the database has saved
                List<ServiceInfo> savedServiceInfos = DataSupport.where("pKey = ?",param.get("pKey")).find(ServiceInfo.class);
                // For an existing pKey, pKey, des and pVal are rewritten on all matching rows.
                if(savedServiceInfos != null && savedServiceInfos.size() > 0){
                    ContentValues values = new ContentValues();
                    values.put("pKey",param.get("pKey"));
                    values.put("des",param.get("des"));
                    values.put("pVal",param.get("pVal"));
                    DataSupport.updateAll(ServiceInfo.class,values,"pKey = ?",param.get("pKey"));
                }else{
                    ServiceInfo serviceInfo = new ServiceInfo();
                    serviceInfo.setpVal(param.get("pVal"));
                    serviceInfo.setDes(param.get("des"));
                    serviceInfo.setpKey(param.get("pKey"));
                    serviceInfo.save();
                    serviceInfoList.add(serviceInfo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Also runs after an exception, with whatever services were inserted before it.
        if(serviceInfoList.size()>0){
            ApiRequestHelper.saveServiceInfos(serviceInfoList, context);
        }
    }

    /**
     * Save user information
     * @param userMap
     */
    public void saveUserInfo(Map<String,Object> userMap,String versionCode){
        // Each value goes through String.valueOf, so an absent key is stored as the text "null".
        // The app version comes from the versionCode argument, not from userMap.
        UserSession.setUserId(String.valueOf(userMap.get("userId")));
        UserSession.setParamVersion(String.valueOf(userMap.get("paramVersion")));
        UserSession.setUserIdentity(String.valueOf(userMap.get("userIdentity")));
        UserSession.setDictVersion(String.valueOf(userMap.get("dictVersion")));
        UserSession.setAppVersion(versionCode);
        UserSession.setServiceVersion(String.valueOf(userMap.get("serviceVersion")));
        UserSession.setApiVersion(String.valueOf(userMap.get("apiVersion")));
        UserSession.setToken(String.valueOf(userMap.get("token")));
    }

    /**
     * The interface list to save
     * @param apiInfos
     */
    public void saveApis(List<Map<String,String>> apiInfos){
        // A null or empty list writes nothing, which lets syncAll start this task even when only
        // dictionaries arrived.
        if(apiInfos == null || apiInfos.size() < 1){
            return;
        }
        try{
            for (Map<String,String> param : apiInfos){
                //Check the database has save
                List<ApiInfo> savedApiInfos = DataSupport.where("apiCode = ?",param.get("apiCode")).find(ApiInfo.class);
                // Upserts by apiCode: inserts a new row, or rewrites apiDesc, apiUrl and
                // serviceName on the matching rows. An exception stops the loop at that entry.
                if(savedApiInfos == null || savedApiInfos.size() == 0){
                    ApiInfo apiInfo = new ApiInfo();
                    apiInfo.setApiCode(param.get("apiCode"));
                    apiInfo.setApiDesc(param.get("apiDesc"));
                    apiInfo.setApiUrl(param.get("apiUrl"));
                    apiInfo.setServiceName(param.get("serviceName"));
                    apiInfo.save();
                }else{
                    ContentValues values = new ContentValues();
                    values.put("apiDesc",param.get("apiDesc"));
                    values.put("apiUrl",param.get("apiUrl"));
                    values.put("serviceName",param.get("serviceName"));
                    DataSupport.updateAll(ApiInfo.class,values,"apiCode = ?",param.get("apiCode"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dictionary table storage
     * @param infos
     */
    public void saveDicts(List<Map<String,String>> infos){
        // A null or empty list writes nothing, so the task started by syncAll ends at once and
        // then clears dictPending.
        if(infos == null || infos.size() < 1){
            return;
        }
        try{
            for (Map<String,String> param : infos){
                //Check the database has save
                List<DictInfo> savedDictInfos = DataSupport.where("dictCode = ?",param.get("dictCode")).find(DictInfo.class);
                // Upserts by dictCode: inserts a new row, or updates dictVal on the matching rows.
                if(savedDictInfos == null || savedDictInfos.size() <= 0){
                    DictInfo dictInfo = new DictInfo();
                    dictInfo.setDictCode(param.get("dictCode"));
                    dictInfo.setDictVal(param.get("dictVal"));
                    dictInfo.save();
                }else{
                    ContentValues values = new ContentValues();
                    values.put("dictVal",param.get("dictVal"));
                    DataSupport.updateAll(DictInfo.class,values,"dictCode = ?",param.get("dictCode"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
