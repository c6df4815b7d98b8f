/*
 * Binds a list of ContentItem rows to recycled views of one layout, caching each row's child views
 * in a holder stored as the view tag. getView inflates a row only when no view is offered for
 * reuse, then copies the item's icons and texts into the holder's views.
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

public class ImageTimeAddrAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContentItem> items;

	public ImageTimeAddrAdapter(Context context, ArrayList<ContentItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list behaves as empty, so the list view asks for no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentItem item = items.get(position);
		ImageTimeAddrViewHolder holder;
		// A recycled view already carries its holder, which skips the five findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_img_content_time_addr, null);
			holder = new ImageTimeAddrViewHolder();
			holder.iconLeft = (ImageView) convertView
					.findViewById(R.id.listitem_icon_left);
			holder.iconRight = (ImageView) convertView
					.findViewById(R.id.listitem_icon_right);
			holder.addressLabel = (TextView) convertView
					.findViewById(R.id.listitem_address_label);
			holder.detailLabel = (TextView) convertView
					.findViewById(R.id.listitem_detail_label);
			holder.timeLabel = (TextView) convertView
					.findViewById(R.id.listitem_time_label);
			convertView.setTag(holder);

		} else {
			holder = (ImageTimeAddrViewHolder) convertView.getTag();
		}

		// Zero ids and null texts are skipped rather than cleared, so a recycled row keeps the
		// icon or text of the item it showed before.
		if (item.getLeftIconRes() != 0) {
			holder.iconLeft.setImageResource(item.getLeftIconRes());
		}
		if (item.getRightIconRes() != 0) {
			holder.iconRight.setImageResource(item.getRightIconRes());
		}
		if (item.getDetail() != null) {
			holder.detailLabel.setText(item.getDetail());
		}
		if (item.getAddress() != null) {
			holder.addressLabel.setText(item.getAddress());
		}
		if (item.getTime() != null) {
			holder.timeLabel.setText(item.getTime());
		}

		return convertView;
	}

	private class ImageTimeAddrViewHolder {

		public ImageView iconLeft;
		public TextView addressLabel;
		public TextView detailLabel;
		public ImageView iconRight;
		public TextView timeLabel;
	}

}
