/*
 * Shows a grid of service entries under the shared frame, with a hotline button in the navigation
 * bar. Each entry is a map built by createGridItem that holds an icon resource, a label, an
 * activity class and a hot flag. GridAdapter renders these maps, and FarmerItemClickListener
 * receives the fragment to handle taps. The order of the additions in onCreateContent is the order
 * of the grid.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.ListCarActivity;
import com.dravirel.products.sannong.activity.ListFarmlandActivity;
import com.dravirel.products.sannong.activity.ListInvestActivity;
import com.dravirel.products.sannong.activity.ListKnowledgeActivity;
import com.dravirel.products.sannong.activity.ListLawActivity;
import com.dravirel.products.sannong.activity.ListMariActivity;
import com.dravirel.products.sannong.activity.ListPriceActivity;
import com.dravirel.products.sannong.activity.ListProjActivity;
import com.dravirel.products.sannong.activity.ListQaActivity;
import com.dravirel.products.sannong.activity.ListRecruitActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFarmer extends FragmentBase {

	ArrayList<HashMap<String, Object>> gridItems;

	@Override
	protected void onCreateContent(RelativeLayout contentView) {
		// The layout is attached directly into contentView, so the grid is found through
		// contentView below.
		inflater.inflate(R.layout.tab_farmer_content, contentView);
		// The navigation bar is visible here because this fragment keeps the default showNavBar.
		final TextView hotButton = (TextView) navBar
				.findViewById(R.id.nar_right);
		hotButton.setText("农业热线");
		hotButton.setVisibility(View.VISIBLE);
		if (hotButton != null) {
			hotButton.setOnClickListener(new FarmerKnowledgeClickListener(this));
		}

		GridView gridView = (GridView) contentView.findViewById(R.id.gridview);

		// Only the first two entries carry the hot flag, which shows the hot tag on their cells.
		gridItems = new ArrayList<HashMap<String, Object>>();
		gridItems.add(createGridItem(R.drawable.ico_farmer_price, "价格动态",
				ListPriceActivity.class, true));
		gridItems.add(createGridItem(R.drawable.ico_farmer_knowledge, "农技知识",
				ListKnowledgeActivity.class, true));
		gridItems.add(createGridItem(R.drawable.ico_farmer_recruit, "招聘农民工",
				ListRecruitActivity.class, false));
		gridItems.add(createGridItem(R.drawable.ico_farmer_law, "法律援助",
				ListLawActivity.class, false));
		gridItems.add(createGridItem(R.drawable.ico_farmer_fqa, "专家问答",
				ListQaActivity.class, false));
		gridItems.add(createGridItem(R.drawable.ico_farmer_car, "拼车顺带",
				ListCarActivity.class, false));
		gridItems.add(createGridItem(R.drawable.ico_farmer_matri, "鹊桥会",
				ListMariActivity.class, false));
		gridItems.add(createGridItem(R.drawable.ico_farmer_farmland, "土地流转",
				ListFarmlandActivity.class, false));
		gridItems.add(createGridItem(R.drawable.ico_farmer_prj, "农村创业项目",
				ListProjActivity.class, false));
		gridItems.add(createGridItem(R.drawable.ico_farmer_invest, "三农调查",
				ListInvestActivity.class, false));

		gridView.setAdapter(new GridAdapter(context, gridItems));
		gridView.setOnItemClickListener(new FarmerItemClickListener(this));
	}

	class GridAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> items;
		private Context context;

		GridAdapter(Context context,
				ArrayList<HashMap<String, Object>> gridItems) {
			this.context = context;
			this.items = gridItems;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			// Returns the position rather than the entry map, so getItem(3) yields 3.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			HashMap<String, Object> item = items.get(index);
			// Cells are recycled, so every field below is set on each call, including the tag's
			// visibility in both branches.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.view_gridview_farmer_item, null);
			}
			TextView titleView = (TextView) view
					.findViewById(R.id.grid_farmer_item);
			titleView.setText((String) item.get("title"));
			View tagView = view.findViewById(R.id.grid_farmer_hot);
			if (((Boolean) item.get("ishot"))) {
				tagView.setVisibility(View.VISIBLE);
			} else {
				tagView.setVisibility(View.GONE);
			}
			// createGridItem boxed the resource id as an Integer; it is read back through its
			// string form.
			int image = Integer.parseInt(item.get("image").toString());
			Drawable drawable = getResources().getDrawable(image);
			// setCompoundDrawables does not size the drawable, so bounds are set to its minimum
			// size first; with empty bounds the icon would draw nothing.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// Places the icon above the label.
			titleView.setCompoundDrawables(null, drawable, null, null);
			return view;
		}
	}

	private HashMap<String, Object> createGridItem(int image, String text,
			Class type, boolean isHot) {
		// GridAdapter reads "image", "title" and "ishot"; "type" is stored for the click handling
		// and is not used by the adapter.
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("image", image);
		item.put("title", text);
		item.put("type", type);
		item.put("ishot", isHot);
		return item;
	}

	@Override
	public String getTitle() {
		return "惠农服务";
	}
}
