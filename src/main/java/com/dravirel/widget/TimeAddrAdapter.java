/*
 * Binds each TimeAddrItem to a cell with left and right icons and address, detail and time labels.
 * getView inflates the cell layout only when no recycled view is offered and caches the five child
 * views in a holder kept as the view's tag. It then copies into them only the fields the item has.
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

public class TimeAddrAdapter extends BaseAdapter {

	private class TimeAddrHolder {
		public ImageView leftIcon;
		public ImageView rightIcon;
		public TextView addressLabel;
		public TextView detailLabel;
		public TextView timeLabel;
	}

	private Context context;
	private ArrayList<TimeAddrItem> items;

	public TimeAddrAdapter(Context context, ArrayList<TimeAddrItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeAddrItem item = items.get(position);

		TimeAddrHolder holder;
		// The cell is inflated without a parent, and the holder saves five findViewById calls on
		// each later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_img_content_time_addr, null);
			holder = new TimeAddrHolder();
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.listitem_icon_left);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.listitem_icon_right);
			holder.addressLabel = (TextView) convertView.findViewById(R.id.listitem_address_label);
			holder.detailLabel = (TextView) convertView.findViewById(R.id.listitem_detail_label);
			holder.timeLabel = (TextView) convertView.findViewById(R.id.listitem_time_label);
			convertView.setTag(holder);
		} else {
			holder = (TimeAddrHolder) convertView.getTag();
		}

		// Zero icon ids and null strings are skipped, so such a field keeps what the view already
		// shows. On a recycled cell, that is the value bound for an earlier row.
		if (item.getLeftIconRes() != 0)
			holder.leftIcon.setImageResource(item.getLeftIconRes());

		if (item.getRightIconRes() != 0)
			holder.rightIcon.setImageResource(item.getRightIconRes());

		if (item.getDetail() != null)
			holder.detailLabel.setText(item.getDetail());

		if (item.getAddress() != null)
			holder.addressLabel.setText(item.getAddress());

		if (item.getTime() != null)
			holder.timeLabel.setText(item.getTime());

		return convertView;
	}

}
