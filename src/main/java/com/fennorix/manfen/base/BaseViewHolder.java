/*
 * RecyclerView holder that looks child views up by id and caches them, so binding an item again
 * skips findViewById.
 */
package com.fennorix.manfen.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache;
    private View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.viewCache = new SparseArray<>();
    }

    /**
     * The first lookup stores the result of findViewById. A null result is cached too, so that id
     * is looked up again on the next call.
     */
    public <T extends View> T findView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            viewCache.put(resId, view);
        }
        // The cast is unchecked: the caller picks T, and a mismatch throws ClassCastException at
        // the call site.
        return (T) view;
    }

    public void setTextColor(int resId, int color) {
        // resId must name a TextView (or a subclass), otherwise the cast in findView fails.
        TextView textView = findView(resId);
        textView.setTextColor(color);
    }

    public void setText(int resId, String string) {
        TextView textView = findView(resId);
        textView.setText(string);
    }

    public void setBackgroundRes(int resId, int drawableId) {
        View view = findView(resId);
        view.setBackgroundResource(drawableId);
    }
}
