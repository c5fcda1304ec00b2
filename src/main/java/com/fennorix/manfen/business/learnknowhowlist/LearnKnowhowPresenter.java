/*
 * Connects the list screen to two requests: loadList fetches a page of items and loadVideoInfo
 * fetches playback data for one video. Each callback shows loading on start and hides it on
 * finish, and it touches the view only while isViewAttached holds. List JSON is parsed with Gson
 * into LearnKnowhowListBean and passed to showData with the page count, and the video fields go to
 * onVideoReady. Both requests pass the finished response to ResponseHandler.handleResponse.
 */
package com.fennorix.manfen.business.learnknowhowlist;

import android.content.Context;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.LearnKnowhowListBean;
import com.fennorix.manfen.utils.ResponseHandler;

public class LearnKnowhowPresenter extends BasePresenter<LearnKnowhowView> {

    private Context context;
    private LearnKnowhowListRequest listRequest;
    private VideoInfoRequest videoRequest;


    public LearnKnowhowPresenter(Context context) {
        this.context = context;
        listRequest = new LearnKnowhowListRequest();
        videoRequest = new VideoInfoRequest();
    }

    /**
     * 加载视频列表数据
     * @param opt
     * @param key
     */
    public void loadList(String opt,String key, String gradeId,String currPage) {

        // The constructor takes opt, key, currPage, gradeId, so the last two arguments are swapped
        // relative to this method's signature.
        LearnKnowhowListRequest.ListQuery listQuery =new LearnKnowhowListRequest.ListQuery(opt,key,currPage,gradeId);
        if (listRequest != null) {
            listRequest.fetchList(listQuery, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (isViewAttached()) {
                        getView().showLoading("");
                    }

                }

                @Override
                public void onDataReceived(Response response) {
                    if (isViewAttached()) {
                        if (response.isSucceed()) {
                            String json = response.getJson();
                            // The whole response JSON is parsed, not just its data map; a null
                            // result sends nothing to the view.
                            LearnKnowhowListBean learnKnowhowListBean = new Gson().fromJson(json,LearnKnowhowListBean.class);
                            if (learnKnowhowListBean != null) {
                                // totalPages is cast to String, so the value in the data map must
                                // be a string or null.
                                getView().showData(learnKnowhowListBean,(String) response.getData().get("totalPages"));
                            }
                        } else {
                            // A failed response shows the server message and leaves the lists
                            // unchanged.
                            getView().showToast(response.getResMsg());
                        }
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (isViewAttached()) {
                        getView().dismissLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    ResponseHandler.handleResponse(context, response);
                }
            });
        }

    }

    /**
     * 加载视频详情数据
     * @param videoId
     */
    public void loadVideoInfo(String videoId,final int position) {

        VideoInfoRequest.VideoIdParam videoIdParam = new VideoInfoRequest.VideoIdParam(videoId);
        if (videoRequest != null) {
            videoRequest.fetchVideoInfo(videoIdParam, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (isViewAttached()) {
                        getView().showLoading("");
                    }
                }

                @Override
                public void onDataReceived(Response response) {
                    if (response.isSucceed() && isViewAttached()) {
                        // String.valueOf turns a missing value into the text "null", so a missing
                        // token or audition time arrives as "null" rather than as null.
                        String token = String.valueOf(response.getData().get("access_token"));
                        String videoSystemCode = String.valueOf(response.getData().get("videoSystemCode"));
                        String timetry = String.valueOf(response.getData().get("auditionTime"));
                        // position is handed back unchanged from the caller so the screen can
                        // match the result to its row.
                        getView().onVideoReady(token,videoSystemCode, position, timetry);
                    } else if (isViewAttached()) {
                        getView().showToast(response.getResMsg());
                    }

                }

                @Override
                public void onRequestFinish() {
                    if (isViewAttached()) {
                        getView().dismissLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    ResponseHandler.handleResponse(context, response);
                }
            });
        }
    }

}
