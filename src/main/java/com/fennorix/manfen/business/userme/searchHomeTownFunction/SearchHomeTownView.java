/*
 * Methods the area picker screen gives its presenter to replace, append, show or hide the list.
 */
package com.fennorix.manfen.business.userme.searchHomeTownFunction;

import com.fennorix.android.base.BaseView;

import java.util.List;

/**
 * 搜索所在地的V层
 */
public interface SearchHomeTownView<T> extends BaseView {

	void showSchools(List<T> schools);
	
	void appendSchools(List<T> schools);
	
	void showList();
	
	void hideList();
	
}
