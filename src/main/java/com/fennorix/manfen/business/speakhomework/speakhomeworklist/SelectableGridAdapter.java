/*
 * Grid adapter that shows each item's toString() and gives one selected cell a different text
 * color; a selectedPosition of -1 means no cell is highlighted.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworklist;

import android.content.Context;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.manfen.R;
import com.fennorix.manfen.app.GlobalApplication;

import java.util.List;

public class SelectableGridAdapter extends BaseListAdapter {
    private int selectedPosition = -1;
    /**
     * 构造函数
     *
     * @param context      上下文
     * @param data         数据源
     * @param layoutResIds 每一个具体ITEM View的布局文件ID
     */
    public SelectableGridAdapter(Context context, List data, int layoutResIds) {
        super(context, data, layoutResIds);
    }

    /**
     * Only stores the index. The new color appears when cells are bound again, so the caller has
     * to refresh the grid after calling this.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void bindItem(int position, ViewHolder viewHolder, Object item) {
        // Reads from the base adapter's items list by position rather than from the item argument.
        viewHolder.setText(R.id.gridview, items.get(position).toString());

        // 根据选中状态设置颜色
        if (selectedPosition == position) {
            viewHolder.setTextColor(R.id.gridview, GlobalApplication.getAppContext2().getResources().getColor(R.color.color_f7f7f7));
        } else {
            viewHolder.setTextColor(R.id.gridview, GlobalApplication.getAppContext2().getResources().getColor(R.color.translucence));
        }
    }
}
