/*
 * Contract for asking for one page of area entries under a parent area, at a chosen level.
 */
package com.fennorix.manfen.business.userme.searchHomeTownFunction;

public interface SchoolSearchRepository {
    //requestCode：100，重新加载；101，加载更多

    public void requestSchools(String pageSize, String pageNumber, int requestCode, String areaPid, int type);

}
