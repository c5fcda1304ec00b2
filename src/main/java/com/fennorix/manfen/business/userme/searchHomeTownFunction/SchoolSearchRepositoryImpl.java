/*
 * Fetches one page of area entries from the server and reports it to the listener given at
 * construction. That listener must also implement SchoolLoadCallback, because the constructor
 * casts it. The request sends a level derived from the type, the page size and number, and the
 * parent area. Each returned row becomes a SearchSchoolBean holding the area name and ID, not
 * chosen. The request code then decides whether the list goes to the first-page callback or the
 * next-page callback.
 */
package com.fennorix.manfen.business.userme.searchHomeTownFunction;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.base.BaseModel;
import com.fennorix.android.base.LoadListener;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.CallbackResponseHandler;
import com.fennorix.manfen.bean.SearchSchoolBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolSearchRepositoryImpl extends BaseModel implements SchoolSearchRepository {

    /**
     * Same object as the base listener, cast once so that results can reach the school-specific
     * callbacks.
     */
    private SchoolLoadCallback callback;
    private Context context;

    public SchoolSearchRepositoryImpl(Context context, LoadListener l) {
        super(context, l);
        this.context = context;
        // The cast throws ClassCastException if the listener does not implement
        // SchoolLoadCallback.
        this.callback = (SchoolLoadCallback) l;
    }

    //requestCode：100，重新加载；101，加载更多
    @Override
    public void requestSchools(final String pageSize, final String pageNumber, final int requestCode, String areaPID, int type) {
        final long startTime = System.currentTimeMillis();
        RequestParams params = ApiRequestHelper.createCommonParams();
        // Types 0, 1 and 2 send levels 1, 2 and 3; any other type sends no levels parameter at
        // all.
        if (type == 0) {
            params.put("levels", "1");
        } else if (type == 1) {
            params.put("levels", "2");
        } else if (type == 2) {
            params.put("levels", "3");
        }
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        params.put("areaPID", areaPID);

        request(ApiRequestHelper.getUrl("523002"), params, new CallbackResponseHandler(callback) {

            @Override
            public void handleResponse(Response response) {
                if (response != null) {
                    // Shared response handling runs for every non-null response, before the
                    // success check and whether or not the request succeeded.
                    ResponseHandler.handleResponse(context, response);
                }
                if (response.isSucceed()) {
                    List<Map<String, String>> schools = response.getListData("list");
                    // Logs the milliseconds between building the request and handling its
                    // response.
                    AppLog.info("所在地请求时间==" + (System.currentTimeMillis() - startTime));
                    List<SearchSchoolBean> list = new ArrayList<SearchSchoolBean>();
                    // A missing or empty list reaches no callback, so the screen keeps whatever it
                    // showed before.
                    if (schools != null) {
                        if (schools.size() > 0) {
                            for (Map<String, String> school : schools) {
                                SearchSchoolBean schoolMap = new SearchSchoolBean();
                                // String.valueOf turns a missing key into the text "null" instead
                                // of a null field.
                                schoolMap.setSchoolname(String.valueOf(school.get("areaName")));
                                schoolMap.setSchoolid(String.valueOf(school.get("areaID")));
                                schoolMap.setIsChoose(false);
                                list.add(schoolMap);
                            }
                            if (list.size() > 0) {
                                // Code 100 replaces the list and code 101 appends to it; a page
                                // sent with any other code is dropped.
                                if (requestCode == 100) {
                                    callback.onSchoolsLoaded(list);
                                } else if (requestCode == 101) {
                                    callback.onMoreSchoolsLoaded(list);
                                }
                            } else if (list.size() == 0) {
                                if (requestCode == 101) {
                                    callback.onNoMoreSchools();
                                } else {
                                    callback.onNoSchools();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

}
