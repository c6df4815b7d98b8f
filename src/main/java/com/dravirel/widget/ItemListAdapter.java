/*
 * Feeds a list of items to an Android list view and hands each row's construction to a
 * caller-supplied factory, so the adapter itself knows nothing about item types or layouts.
 */
package com.dravirel.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {

    public interface ViewFactory {
        View createView(int position, Object itemInfo, View convertView, ViewGroup parent);
    }

    private ViewFactory viewFactory;
    /**
     * Kept by reference, not copied; after changing it the caller needs notifyDataSetChanged for
     * the view to redraw.
     */
    private ArrayList<Object> items;

    public ItemListAdapter(ViewFactory viewFactory, ArrayList<Object> items) {
        this.viewFactory = viewFactory;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view requests no rows from it.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object itemInfo = items.get(position);
        // convertView is passed through so the factory can reuse a recycled row instead of
        // building a new one.
        return viewFactory.createView(position, itemInfo, convertView, parent);
    }
}
