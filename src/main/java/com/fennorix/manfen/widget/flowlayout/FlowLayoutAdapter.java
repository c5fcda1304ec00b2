package com.fennorix.manfen.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Gives a TagFlowLayout one view for each item of its list.
 */
public abstract class FlowLayoutAdapter<T> {
    private final List<T> datas;

    public FlowLayoutAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
