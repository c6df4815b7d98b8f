/*
 * Toggles the favorite state of one humor list item through the activity's single detailHelper. It
 * is built per row with that row's data map and label view.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class HumorItemClickListener implements View.OnClickListener
{
	final ListHumorActivity activity;
	private final HashMap params;
	private final TextView labelView;

	HumorItemClickListener(ListHumorActivity activity, HashMap params, TextView labelView)
	{
		this.activity = activity;
		this.params = params;
		this.labelView = labelView;
	}

	@Override
	public void onClick(View v)
	{
		// detailHelper is shared by every row, so each click overwrites id, shareContent,
		// favorited and type before calling toggleFavorite.
		activity.detailHelper.id = (String)params.get("id");
		activity.detailHelper.shareContent = (String)params.get("abbreContents");
		// The label view's tag carries this row's current favorite state as a Boolean.
		activity.detailHelper.favorited = (Boolean)labelView.getTag();
		activity.detailHelper.setFavoriteIcon(labelView);
		activity.detailHelper.type = "5";
		activity.detailHelper.toggleFavorite();
	}
}
