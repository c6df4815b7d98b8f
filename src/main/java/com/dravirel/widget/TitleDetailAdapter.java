/*
 * Binds items that expose two icon ids and two string resource ids to cells with left and right
 * icons and main and detail labels. Any type implementing the nested TitleDetailItem interface can
 * be listed. getView inflates a cell only when no recycled one is given and keeps the four child
 * views in a holder stored as the view's tag.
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

public class TitleDetailAdapter extends BaseAdapter {

	/**
	 * Every getter returns a resource id, and 0 means the adapter leaves that part of the cell as
	 * it is.
	 */
	public interface TitleDetailItem {
		int getLeftIconRes();

		int getRightIconRes();

		int getMainLabelRes();

		int getDetailLabelRes();

	}

	private class TitleDetailHolder {
		public ImageView leftIcon;
		public ImageView rightIcon;
		public TextView mainLabel;
		public TextView detailLabel;
	}

	private Context context;
	private ArrayList<TitleDetailItem> items;

	public TitleDetailAdapter(Context context, ArrayList<TitleDetailItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row has the id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleDetailItem item = items.get(position);

		TitleDetailHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_img_title_detail, null);
			holder = new TitleDetailHolder();
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.listitem_icon_left);
			holder.mainLabel = (TextView) convertView.findViewById(R.id.listitem_main_label);
			holder.detailLabel = (TextView) convertView.findViewById(R.id.listitem_detail_label);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.listitem_icon_right);
			convertView.setTag(holder);
		} else {
			holder = (TitleDetailHolder) convertView.getTag();
		}

		if (item.getLeftIconRes() != 0)
			holder.leftIcon.setImageResource(item.getLeftIconRes());

		if (item.getRightIconRes() != 0)
			holder.rightIcon.setImageResource(item.getRightIconRes());

		// setText with an int loads that string resource. A zero id is skipped, so a recycled cell
		// can keep the label bound for an earlier row.
		if (item.getDetailLabelRes() != 0)
			holder.detailLabel.setText(item.getDetailLabelRes());

		if (item.getMainLabelRes() != 0)
			holder.mainLabel.setText(item.getMainLabelRes());

		return convertView;
	}

}
