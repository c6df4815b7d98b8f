/*
 * Binds TitleDetailItem rows to recycled views of a title, detail and time layout, keeping each
 * row's child views in a holder stored as the view tag. getView inflates only when it is given no
 * view to reuse. It then copies the title into the main label and the detail, time and icons into
 * their own views.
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

public class ImageTitleDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TitleDetailItem> items;

	public ImageTitleDetailAdapter(Context context,
			ArrayList<TitleDetailItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleDetailItem item = items.get(position);
		ImageTitleDetailViewHolder holder;
		// Recycled views bring their holder along, so findViewById runs only once per inflated
		// row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_img_title_detail_time, null);
			holder = new ImageTitleDetailViewHolder();
			holder.iconLeft = (ImageView) convertView
					.findViewById(R.id.listitem_icon_left);
			holder.iconRight = (ImageView) convertView
					.findViewById(R.id.listitem_icon_right);
			holder.mainLabel = (TextView) convertView
					.findViewById(R.id.listitem_main_label);
			holder.detailLabel = (TextView) convertView
					.findViewById(R.id.listitem_detail_label);
			holder.timeLabel = (TextView) convertView
					.findViewById(R.id.listitem_time_label);
			convertView.setTag(holder);

		} else {
			holder = (ImageTitleDetailViewHolder) convertView.getTag();
		}

		// Zero icon ids and null texts are skipped, not cleared; a recycled row keeps whatever the
		// previous item set there.
		if (item.getLeftIconRes() != 0) {
			holder.iconLeft.setImageResource(item.getLeftIconRes());
		}
		if (item.getRightIconRes() != 0) {
			holder.iconRight.setImageResource(item.getRightIconRes());
		}
		if (item.getDetail() != null) {
			holder.detailLabel.setText(item.getDetail());
		}
		if (item.getTitle() != null) {
			holder.mainLabel.setText(item.getTitle());
		}
		if (item.getTime() != null) {
			holder.timeLabel.setText(item.getTime());
		}

		return convertView;
	}

	private class ImageTitleDetailViewHolder {

		public ImageView iconLeft;
		public TextView mainLabel;
		public TextView detailLabel;
		public ImageView iconRight;
		public TextView timeLabel;
	}

}
