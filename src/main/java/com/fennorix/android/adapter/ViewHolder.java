/*
 * Holds one inflated row view and caches its child views by id in a SparseArray, so repeated
 * lookups skip findViewById. The holder is stored as the root view's tag, which lets get recover
 * it when a list recycles the row. Each setter returns this, so calls can be chained.
 */
package com.fennorix.android.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

  private final SparseArray<View> views;
  private View convertView;
  private int position;

  public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
    this.position = position;
    views = new SparseArray<>();

    // With attachToRoot false, the parent only supplies layout params, and the list adds the view
    // itself.
    convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    // setup view holder pattern
    convertView.setTag(this);
  }

  public static ViewHolder get(Context context, View convertView, ViewGroup parent,
      int layoutId, int position) {
    if (convertView == null) {
      return new ViewHolder(context, parent, layoutId, position);
    }
    // Assumes the tag holds a ViewHolder, which is true for views built by the constructor. The
    // position stays the one from when the holder was first created.
    return (ViewHolder) convertView.getTag();
  }

  public View getConvertView() {
    return convertView;
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int viewId) {

    View view = views.get(viewId);
    if (view == null) {
      // A missing id stores null, and SparseArray.get returns null for it, so later calls search
      // the view tree again.
      view = convertView.findViewById(viewId);
      views.put(viewId, view);
    }
    return (T) view;
  }

  public ViewHolder setVisibility(int viewId, int visibility) {
    View view = views.get(viewId);
    if (view == null) {
      // Unlike findView, only views that are found get cached.
      view = convertView.findViewById(viewId);
    }
    if (view != null) {
      views.put(viewId, view);
      view.setVisibility(visibility);
    }

    return this;
  }

  public ViewHolder setText(int viewId, String text) {
    TextView tv = findView(viewId);
    if (tv != null) {
      tv.setText(text);
    }
    return this;
  }
  
  public ViewHolder setText(int viewId, SpannableStringBuilder ssb) {
	  TextView tv = findView(viewId);
	  if (tv != null) {
		  tv.setText(ssb);
	  }
	  return this;
  }
  
  public ViewHolder setImageResource(int viewId, int resId) {
	  ImageView iv = findView(viewId);
	  // There is no null check here, so the id must exist in the row layout.
	  iv.setImageResource(resId);
	  return this;
  }
  
  public ViewHolder setTextColor(int viewId, int color) {
	  TextView tv = findView(viewId);
	  // The id must name a TextView in the layout; otherwise the call fails.
	  tv.setTextColor(color);
	  return this;
  }
}
