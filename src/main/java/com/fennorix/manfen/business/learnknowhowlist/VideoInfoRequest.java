/*
 * Requests playback info for one video id with the common params. The handler is keyed by the URL
 * plus the params text. A cached response goes straight to the callback's onDataReceived, and the
 * base cacheResponse is not called.
 */
package com.fennorix.manfen.business.learnknowhowlist;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

/**
 * 视频详情请求
 */
public class VideoInfoRequest extends BaseHttpApi {

    public void fetchVideoInfo(VideoIdParam videoIdParam, final RequestCallback callback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("videoId",videoIdParam.getVideoId());
        // The URL is built twice, once for the request and once for the cache key.
        sendRequest(ApiRequestHelper.getUrl("528010"), params,
                new CachedResponseHandler(callback,ApiRequestHelper.getUrl("528010")+params) {
                    @Override
                    public void cacheResponse(Response response) {
                        callback.onDataReceived(response);
                    }
        });
    }

    public static class VideoIdParam {
        private String videoId;
        public VideoIdParam(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
