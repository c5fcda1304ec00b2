/*
 * Shows a full-screen list of six feedback categories, with labels read from string resources, and
 * reports the picked row's index to a FeedbackView listener. The constructor builds one
 * FeedbackType per label and marks the first as chosen. The inner adapter draws a check icon on
 * chosen rows. Tapping a row moves the choice there, calls setProgress with the row's index and
 * closes the dialog, while the cancel and OK texts only close it.
 */
package com.fennorix.manfen.business.userme;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.view.dialog.FullScreenDialog;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.FeedbackType;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTypeDialog extends FullScreenDialog {
    private TextView cancelView;
    private TextView okView;
    private ListView listView;

    private ArrayList<FeedbackType> types;
    private FeedbackTypeAdapter adapter;
    private FeedbackView listener;
    /**
     * Field initializers run after the super(context) call, so getContext() is already set here;
     * the order of these six labels fixes the index later passed to setProgress.
     */
    private String[] typeNames = {getContext().getResources().getString(R.string.function_opinion),
            getContext().getResources().getString(R.string.page_opinion),
            getContext().getResources().getString(R.string.mine_new_function),
            getContext().getResources().getString(R.string.operation_opinion),
            getContext().getResources().getString(R.string.flow_opinion),
            getContext().getResources().getString(R.string.other)};

    public FeedbackTypeDialog(Context context,FeedbackView listener) {
        super(context);
        setContentView(R.layout.popup_choose_type);
        this.listener=listener;
        cancelView=(TextView)findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        okView=(TextView)findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);

        listView=(ListView)findViewById(R.id.list_view);
        types=new ArrayList<FeedbackType>();
        // Exactly one entry starts chosen, index 0, so the first label shows its check icon before
        // any tap.
        for(int i=0;i<typeNames.length;i++){
            FeedbackType type=new FeedbackType();
            if(i==0){
                type.setIsChoose(true);
            }else{
                type.setIsChoose(false);
            }
            type.setType(typeNames[i]);
            types.add(type);
        }
        adapter=new FeedbackTypeAdapter(context,types,R.layout.item_feedback_type);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;

            // OK behaves like cancel and closes without reporting anything; the choice is only
            // sent to the listener from a row tap.
            case R.id.tv_ok:
                dismiss();
                break;
        }
        // The base dialog's onClick still runs after the switch, for every view id.
        super.onClick(v);
    }

    class FeedbackTypeAdapter extends BaseListAdapter<FeedbackType>{

        public FeedbackTypeAdapter(Context context, List<FeedbackType> moreData, int elementLayoutResId) {
            super(context, moreData, elementLayoutResId);
        }

        @Override
        public void bindItem(final int position, ViewHolder holder, FeedbackType item) {
            if(item.isChoose()){
                holder.setVisibility(R.id.iv_choosed, View.VISIBLE);
            }else{
                holder.setVisibility(R.id.iv_choosed, View.GONE);
            }
            holder.setText(R.id.tv_type, item.getType());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // types was built from typeNames in the same order and length, so this loop
                    // covers every row and leaves only the tapped one chosen.
                    for(int i=0;i<typeNames.length;i++){
                        if(i==position){
                            types.get(i).setIsChoose(true);
                        }else{
                            types.get(i).setIsChoose(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The listener receives the row index, 0 to 5, not the label text.
                    listener.setProgress(position);
                    dismiss();
                }
            });
        }
    }
}
