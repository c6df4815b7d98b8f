/*
 * Feeds a list view one cell per CategoryItem, showing its icon, background color and title string
 * resource. getView reuses recycled cells through a holder stored in the view's tag, so the two
 * child views are looked up only when a cell is first inflated.
 */
package com.dravirel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

	private final class CategoryHolder {
		public ImageView icon;
		public TextView title;
	}

	public CategoryAdapter(Context context, ArrayList<CategoryItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItem item = items.get(position);

		CategoryHolder holder;
		// A recycled view already carries its holder in the tag, while a new one is inflated and
		// its children are found once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell, null);
			holder = new CategoryHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.title = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else
			holder = (CategoryHolder) convertView.getTag();

		holder.icon.setImageResource(item.getIconRes());
		holder.icon.setBackgroundColor(item.getBackgroundColor());
		// setText with an int treats it as a string resource id.
		holder.title.setText(item.getTitleRes());

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private Context context;

	private ArrayList<CategoryItem> items;
}
