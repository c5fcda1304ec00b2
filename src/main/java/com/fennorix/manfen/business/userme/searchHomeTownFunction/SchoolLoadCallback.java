/*
 * Callbacks that a paged area load reports through: a first page, a further page, or nothing
 * found.
 */
package com.fennorix.manfen.business.userme.searchHomeTownFunction;

import com.fennorix.android.base.LoadListener;

import java.util.List;

public interface SchoolLoadCallback<T> extends LoadListener {

    public void onSchoolsLoaded(List<T> schools);

    public void onNoMoreSchools();

    public void onMoreSchoolsLoaded(List<T> schools);

    public void onNoSchools();
}
