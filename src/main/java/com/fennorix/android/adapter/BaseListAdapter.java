/*
 * Base ListView adapter that holds a list of items and one row layout id. getView fetches or
 * inflates a ViewHolder for the row, passes the row's item to the subclass's bindItem, and returns
 * the holder's root view. A null item list is reported as zero rows.
 */
package com.fennorix.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

  protected List<T> items;
  protected Context context;
  protected LayoutInflater inflater;
  protected final int layoutId;
  protected boolean enabled = false;

  public BaseListAdapter(Context context, List<T> items, int layoutId) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.items = items;
    this.layoutId = layoutId;
  }

  public ViewHolder getHolder(int position, View convertView, ViewGroup parent) {
    // Recycled rows reuse the holder stored in the view's tag, and new rows are inflated from
    // layoutId.
    return ViewHolder.get(context, convertView, parent, layoutId, position);
  }

  public List<T> getItems() {
    return items;
  }

  public abstract void bindItem(int position, ViewHolder holder, T entity);

  public void addItems(List<T> entities) {
    if (entities != null) {
      if (items == null) {
        // When no list exists yet, the given list object itself is adopted, so later changes to it
        // show up in the adapter.
        items = entities;
      } else {
        // This removes an element from the caller's list. For example, 25 incoming items drop
        // their first element and 24 are appended.
        if (entities.size() > 20) {
          entities.remove(0);
        }
        items.addAll(entities);
      }
      notifyDataSetChanged();
    }
  }

  public void clear(){
    if(items != null){
      items.clear();
    }
    notifyDataSetChanged();
  }

  public void setItems(List<T> entities){
    items = entities;
    notifyDataSetChanged();
  }

  /**
   * 自定义覆写的方法
   */

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public T getItem(int position) {
    // Returns null when there is no list, so bindItem must accept a null entity.
    return items == null ? null : items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = getHolder(position, convertView, parent);
    // An exception from bindItem is printed and the row view is still returned, so the row may
    // keep content from the item it showed before.
    try {
      bindItem(position, holder, getItem(position));
    } catch (Exception e) {
      e.printStackTrace();
    }
    View view = holder.getConvertView();
    return view;
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    // Null observers are ignored rather than passed to the base class.
    if(observer != null) {
      super.unregisterDataSetObserver(observer);
    }
  }
}
