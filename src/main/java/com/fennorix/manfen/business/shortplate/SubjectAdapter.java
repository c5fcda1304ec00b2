/*
 * Shows each subject as a grid cell with its name and icon, and reports the tapped cell's
 * SubjectBean to the listener set through setItemListener. Taps that come before any listener is
 * set are ignored.
 */
package com.fennorix.manfen.business.shortplate;

import android.content.Context;
import android.view.View;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.SubjectBean;

import java.util.List;

public class SubjectAdapter extends BaseListAdapter<SubjectBean> {

	private ItemSelectListener itemListener;
	private Context context;
	
	public SubjectAdapter(Context context, List<SubjectBean> list,
                          int layoutResId) {
		super(context, list, layoutResId);
		this.context = context;
	}

	@Override
	public void bindItem(int position, ViewHolder holder, final SubjectBean item) {
		holder.setText(R.id.tv_subject_name, item.getName());
		holder.setImageResource(R.id.iv_subject,
				item.getIcon());
		// The listener is attached to the whole cell and attached again on each bind, so a reused
		// cell always reports the item it currently shows.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemListener != null){
					itemListener.onSelected(item);
				}
			}
		});
	}
	
	public void setItemListener(ItemSelectListener listener){
		this.itemListener = listener;
	}

}
