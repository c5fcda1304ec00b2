package com.fennorix.manfen.widget.webview;

import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.business.learnknowhowlist.VideoInfoRequest;

/**
 * Asks for a video's access token and video system (API 528010): the project's video-info request
 * under the name the practice screens use.
 */
public class VideoTokenRequester extends VideoInfoRequest {

    public void requestVideoToken(VideoTokenQuery query, RequestCallback<Response> callback) {
        fetchVideoInfo(query, callback);
    }

    public static class VideoTokenQuery extends VideoIdParam {
        public VideoTokenQuery(String videoToken) {
            super(videoToken);
        }
    }
}
