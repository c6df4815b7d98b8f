/*
 * Builds a horizontal trail of location labels inside a given container. addItem appends a label
 * view to both the items list and the container, and tapping a label removes every label after it
 * before notifying the listener. The items list and the container's children are kept in the same
 * order, so code that changes one without the other breaks the trimming.
 */
package com.dravirel.products.sannong.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationSelectorBar {
    private Context context;
    OnSelectListener listener;

    private LinearLayout container;
    private ArrayList<LocationItemView> items;

    public interface OnSelectListener {
        void onItemSelected(LocationItemView item);
    }

    public class LocationItemView extends LinearLayout {
        private Context context;

        private TextView label;

        private HashMap<String, Object> data;

        public TextView getLabel() {
            return label;
        }

        public HashMap<String, Object> getData() {
            return data;
        }

        public LocationItemView(final Context context, final HashMap<String, Object> dataMap) {
            super(context);

            this.context = context;

            data = dataMap;

            final LayoutInflater inflater = LayoutInflater.from(context);

            inflater.inflate(R.layout.view_locaton_top_item, this);

            label = (TextView) this.findViewById(R.id.location_text);
            // dataMap must hold a non-null "name", otherwise toString throws here.
            label.setText(dataMap.get("name").toString());

        }
    }

    public LocationSelectorBar(final Context context, final LinearLayout container, final OnSelectListener listener) {

        this.container = container;
        this.context = context;
        this.listener = listener;

        this.items = new ArrayList<LocationItemView>();

    }

    public LocationItemView addItem(final HashMap<String, Object> dataMap) {

        final LocationItemView item = new LocationItemView(context, dataMap);

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final LocationItemView item = (LocationItemView) view;

                // The trail is trimmed before the listener runs, so the listener sees the tapped
                // item as the last one.
                removeItemsAfter(item);

                // The listener may be null, and then a tap only trims the trail.
                if (listener != null) {
                    listener.onItemSelected(item);
                }

            }

        });

        items.add(item);

        container.addView(item);

        container.invalidate();

        return item;
    }

    private void removeItemsAfter(final LocationItemView startItem) {

        // If the item is not in the list, indexOf gives -1 and every item is removed.
        final int startIndex = items.indexOf(startItem);

        // The loop walks from the end so removing an entry never shifts the indexes still to
        // visit. With A, B, C, D and B tapped, it removes D, then C, and leaves A and B.
        for (int i = items.size() - 1; i > startIndex; i--) {

            container.removeView(items.get(i));

            items.remove(i);

        }
    }

    public int getCount() {
        return items.size();
    }

    /**
     * This returns the live list, so changing it desynchronises the list from the container.
     */
    public ArrayList<LocationItemView> getItems() {
        return items;
    }

}
