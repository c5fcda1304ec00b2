/*
 * Binds course types into a multi-select list. Each row shows its name and a pressed or normal
 * circle, depending on the item's istrue flag. Tapping a row flips that flag and redraws the whole
 * list, so the selection is held in the item objects themselves.
 */
package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseTypeBean;

import java.util.List;

public class WeakCourseAdapter extends BaseListAdapter<CourseTypeBean> {

    public WeakCourseAdapter(Context context, List<CourseTypeBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void bindItem(final int position, ViewHolder holder, final CourseTypeBean item) {
        String typeName = item.getName();
        // An empty name leaves the row's text as it was, so a reused row keeps whatever text it
        // showed before.
        if(!TextUtils.isEmpty(typeName)){
            holder.setText(R.id.tv_item,typeName);
        }
        if(item.istrue()){
            holder.findView(R.id.iv_item).setBackgroundResource(R.drawable.register_circle_pressed);
        }else {
            holder.findView(R.id.iv_item).setBackgroundResource(R.drawable.register_circle_normal);
        }
        holder.findView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the item captured at bind time and written to the list
                // entry at that position; these are the same object while the list is unchanged.
                items.get(position).setIstrue(!item.istrue());
                notifyDataSetChanged();
            }
        });
    }
}
