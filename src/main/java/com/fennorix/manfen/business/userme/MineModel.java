/*
 * Loads the data for the user page and pushes it to the MineView that was passed in as the
 * LoadListener. On start, the handler first looks up a disk-cached reply under the stripped URL
 * plus the parameter text; a hit is shown at once without calling super.onStart. A network reply
 * first passes through the base handler's cacheResponse, then ResponseHandler, and then goes to
 * either showError or updateMine. updateMine turns the reply data into a MineBean through a Gson
 * round trip.
 */
package com.fennorix.manfen.business.userme;

import android.content.Context;
import android.text.TextUtils;

import com.fennorix.manfen.utils.CommonUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.BaseModel;
import com.fennorix.android.base.LoadListener;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.bean.MineBean;
import com.fennorix.manfen.callback.CacheOnlyResponseHandler;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.DiskCache;
import com.fennorix.manfen.utils.ResponseHandler;

public class MineModel extends BaseModel implements MineLoader {

    private Context context;
    private MineView view;
    private MineBean mineBean;

    public MineModel(Context context, LoadListener listener){
        super(context, listener);
        this.context = context;
        // The listener must be a MineView; any other LoadListener fails this cast at construction.
        view = (MineView) listener;
    }
    private void updateMine(Response response) {
        // getData() is serialised back to JSON and parsed again, which is how the generic data
        // object becomes a MineBean; mineBean keeps the last value shown.
        String jsonElement = new Gson().toJson(response.getData());
        mineBean = new Gson().fromJson(jsonElement, MineBean.class);
        view.showMineInfo(mineBean);
    }

    @Override
    public void loadMineInfo(){
        // Captured before the request so the success branch can log the elapsed milliseconds.
        final long getMineInfoStartTime = System.currentTimeMillis();
        final RequestParams requestParams = ApiRequestHelper.createCommonParams();

        request(ApiRequestHelper.getUrl("526007"), requestParams,
                new CacheOnlyResponseHandler(view, context,
                        ApiRequestHelper.getUrl("526007"), requestParams) {
                    @Override
                    public void cacheResponse(Response response) {
                        // The base handler sees the reply before any view update made below.
                        super.cacheResponse(response);
                        if (null != response) {
                            ResponseHandler.handleResponse(context, response);

                        }
                        if (!response.isSucceed()) {
                            view.showError(response.getResMsg());

                        } else {
                            // Qualified with MineModel.this so the outer method is called rather
                            // than the inner updateMine declared just below.
                            MineModel.this.updateMine(response);
                            AppLog.info("我的界面请求时间==" + (System.currentTimeMillis() - getMineInfoStartTime));
                        }
                    }

                    // Delegates to the outer updateMine; onStart calls this name when the cache
                    // lookup hits.
                    public void updateMine(Response response) {
                        MineModel.this.updateMine(response);
                    }

                    // 有缓存时直接使用缓存数据，否则发起请求
                    @Override
                    public void onStart() {
                        // The lookup key is the one the handler stores under: the URL without
                        // user params plus the params' text.
                        String json = DiskCache.getInstance(context).getAsString(
                                CommonUtils.stripUserParams(ApiRequestHelper.getUrl("526007")) + requestParams);
                        // A missing or empty cache entry falls through to super.onStart.
                        if (!TextUtils.isEmpty(json)) {
                            // A cached reply goes straight to updateMine without the isSucceed
                            // check that network replies get.
                            Response response = Response.createResponse(json);
                            updateMine(response);

                        } else {
                            super.onStart();
                        }
                    }
                });
    }
}
