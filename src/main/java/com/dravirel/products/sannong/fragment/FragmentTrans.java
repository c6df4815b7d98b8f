/*
 * Builds a listing tab with a nav bar holding location, search and publish buttons, a type switch,
 * an address-level switch and a paged list filled from the queryInfo API. onCreateContent wires
 * the views and ends with the first loadData(0). Every switch change, and every changed result
 * returned from LocationActivity or SearchActivity, calls loadData(0) again. loadData reads the
 * shared fields code, searchKeyword and addrCheckedId plus the checked type button to build
 * request 28, and also sends advert request 17. onDataLoaded sorts both replies by request id into
 * dataList or advertList, which createView, onItemClick and the banner read back.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.products.sannong.activity.DetailRequireActivity;
import com.dravirel.products.sannong.activity.DetailSupplyActivity;
import com.dravirel.products.sannong.activity.LocationActivity;
import com.dravirel.products.sannong.activity.ReleaseNeedActivity;
import com.dravirel.products.sannong.activity.ReleaseSupplyActivity;
import com.dravirel.products.sannong.activity.SearchActivity;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易
 *
 */
public class FragmentTrans extends FragmentBaseListSlide implements
		OnCheckedChangeListener {
	/**
	 * Publish menu and its backdrop; every path that closes the menu hides both views together so
	 * they stay in step.
	 */
	LinearLayout releaseContainer;
	LinearLayout releaseBg;
	TextView releaseSupply, releaseNeed;

	/**
	 * Address parts split on spaces; getScopeName reads them by level index, and they are passed
	 * to the location and publish screens.
	 */
	String[] locations;
	/**
	 * Current address code; getSelectedRegion splits it into per-level codes, and onActivityResult
	 * compares against it to skip reloads when nothing changed.
	 */
	String code;
	/**
	 * Starts as "" so the equals check in onActivityResult works before any search and the first
	 * query sends an empty keyword.
	 */
	String searchKeyword = "";
	String placeholder = "";
	/**
	 * Defaults to the country button, so getSelectedRegion returns "" (level 0) until another
	 * address button is checked.
	 */
	private int addrCheckedId = R.id.btn_country;

	private SegmentedGroup segmentedGroup;

	private SegmentedGroup addrSegmentedGroup;

	@Override
	protected void onCreateContent(RelativeLayout contentLayout) {

		View contentView = inflater.inflate(R.layout.tab_trans_content,
				contentLayout);

		// Filled from the session only when unset, so values already replaced by onActivityResult
		// are not overwritten if the content is built again.
		if (locations == null) {
			locations = SessionStore.getInstance().getAddress().split(" ");
		}
		if (code == null) {
			code = SessionStore.getInstance().getAddressCode();
		}

		// 定位
		TextView navLeft = (TextView) navBar.findViewById(R.id.nar_left);
		navLeft.setText("");
		Drawable icon = getResources().getDrawable(
				R.drawable.ico_location);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon's own minimum size
		// is used.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

		navLeft.setCompoundDrawables(icon, null, null, null);
		navLeft.setVisibility(View.VISIBLE);
		if (navLeft != null) {
			navLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							LocationActivity.class)
							.putExtra("from", MainActivity.class.getName())
							.putExtra("location", locations).putExtra("code", code);
					// Location and search both use request code 0; onActivityResult tells the two
					// replies apart by resultCode (0 for location, 1 for search).
					startActivityForResult(intent, 0);
				}
			});
		}

		// 搜索
		TextView navRight2 = (TextView) navBar.findViewById(R.id.nar_right2);
		navRight2.setVisibility(View.VISIBLE);
		if (navRight2 != null) {
			navRight2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							SearchActivity.class).putExtra(
							"from", MainActivity.class.getName()).putExtra("search", searchKeyword);
					startActivityForResult(intent, 0);
				}
			});
		}

		// 发布
		TextView navRight = (TextView) navBar.findViewById(R.id.nar_right);
		navRight.setText("我要\n" + "发布");
		navRight.setVisibility(View.VISIBLE);
		if (navRight != null) {
			navRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Toggles the publish menu: a second tap on the button closes it again.
					if (releaseContainer.getVisibility() == View.VISIBLE) {
						releaseContainer.setVisibility(View.GONE);
						releaseBg.setVisibility(View.GONE);
					} else {
						releaseContainer.setVisibility(View.VISIBLE);
						releaseBg.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		// These fields are assigned after the publish button's listener is created, which works
		// because the listener reads them only when clicked.
		releaseContainer = (LinearLayout) contentView
				.findViewById(R.id.release_container);
		releaseBg = (LinearLayout) contentView.findViewById(R.id.release_bg);
		if (releaseBg != null) {
			releaseBg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					releaseContainer.setVisibility(View.GONE);
					releaseBg.setVisibility(View.GONE);
				}
			});
		}

		releaseSupply = (TextView) releaseContainer
				.findViewById(R.id.release_supply);
		if (releaseSupply != null) {
			releaseSupply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ReleaseSupplyActivity.class);
					intent.putExtra("location", locations).putExtra("code", code);
					// The chosen publish screen is opened with the current location and code, and
					// the menu is closed right away.
					startActivity(intent);
					releaseContainer.setVisibility(View.GONE);
					releaseBg.setVisibility(View.GONE);
				}
			});
		}

		releaseNeed = (TextView) releaseContainer
				.findViewById(R.id.release_need);
		if (releaseNeed != null) {
			releaseNeed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ReleaseNeedActivity.class);
					intent.putExtra("location", locations).putExtra("code", code);
					startActivity(intent);
					releaseContainer.setVisibility(View.GONE);
					releaseBg.setVisibility(View.GONE);
				}
			});
		}

		// 顶部广告
		initBanner(contentLayout);
		initListView(contentLayout);

		// 供给需要切换
		segmentedGroup = (SegmentedGroup) contentView
				.findViewById(R.id.segmented);
		// Checked and unchecked colours are white and the teal 0x5DCBC9.
		segmentedGroup.setSelectedAndTextColors(Color.WHITE,
				Color.rgb(0x5D, 0xCB, 0xC9));
		segmentedGroup.setOnCheckedChangeListener(this);
		RelativeLayout segContainer = (RelativeLayout) contentView
				.findViewById(R.id.seg_container);
		// The type switch is taken out of the content layout and placed in the nav bar; a view can
		// have only one parent, so it must be removed first.
		segContainer.removeView(segmentedGroup);
		navBar.addView(segmentedGroup);

		// 地址切换
		addrSegmentedGroup = (SegmentedGroup) contentView
				.findViewById(R.id.segmented_addr);
		addrSegmentedGroup.setAllColors(Color.WHITE,
				Color.rgb(0x5D, 0xCB, 0xC9),
				R.color.color_gray_normal);
		// Both switches share this fragment as listener; onCheckedChanged tells them apart by
		// comparing the group.
		addrSegmentedGroup.setOnCheckedChangeListener(this);

		// Runs last because getReleaseType reads segmentedGroup, which is only assigned above.
		loadData(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 with data is a location pick and resultCode 1 with data is a search; any
		// other result, or a null intent, leaves the filters unchanged.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			String newCode = data.getStringExtra("code");
			if (!code.equals(newCode)) {
				// A new code replaces both code and locations, re-enables the matching address
				// buttons and reloads from offset 0.
				code = newCode;
				locations = (String[]) data
						.getCharSequenceArrayExtra("location");
				updateAddrButtons();
				loadData(0);
			}
		} else if (requestCode == 0 && 1 == resultCode && data != null) {
			String newSearch = data.getStringExtra("search");
			if (!searchKeyword.equals(newSearch)) {
				searchKeyword = newSearch;
				loadData(0);
			}
		}
	}

	private void updateAddrButtons() {
		final int count = addrSegmentedGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			// Button i is enabled while i <= locations.length, e.g. with 2 address parts the
			// children at 0, 1 and 2 are enabled and later ones disabled.
			addrSegmentedGroup.getChildAt(i).setEnabled(i <= locations.length);
		}
	}

	@Override
	protected void onItemClick(int index) {
		// List positions are one ahead of dataList, so position 1 opens dataList[0].
		final HashMap<String, Object> item = (HashMap<String, Object>) dataList
				.get(index - 1);

		String nid = (String) item.get("id");
		// The detail screen is chosen by the type switch as it is now, not as it was when the rows
		// were loaded.
		if (segmentedGroup.getCheckedRadioButtonId() == R.id.btn_supply) {
			Intent intent = new Intent(context, DetailSupplyActivity.class)
					.putExtra("nid", nid);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, DetailRequireActivity.class)
					.putExtra("nid", nid);
			startActivity(intent);
		}

	}

	@Override
	public View createView(int position, Object object, View convertView,
			ViewGroup parent) {

		HashMap<String, Object> item = (HashMap<String, Object>) object;
		View view = convertView;
		// Reuses the recycled row view when one is given and inflates a new row only otherwise.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.view_img_content_time_addr, null);
		}

		ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon_left);
		TextView detailLabel = (TextView) view
				.findViewById(R.id.listitem_detail_label);
		TextView addrLabel = (TextView) view
				.findViewById(R.id.listitem_address_label);
		TextView timeLabel = (TextView) view
				.findViewById(R.id.listitem_time_label);

		// The left image is shown only for a non-blank "advert" path, which is appended to
		// SnplatApi.baseUrl; otherwise the image is removed from the layout.
		if (item.containsKey("advert") && item.get("advert") != null
				&& ((String) item.get("advert")).trim().length() > 0) {
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					SnplatApi.baseUrl + (String) item.get("advert"), icon,
					DeviceUtils.getLoadingOptions());
		} else {
			icon.setVisibility(View.GONE);
		}
		if (item.containsKey("infoTitle") && item.get("infoTitle") != null) {
			detailLabel.setText((String) item.get("infoTitle"));
		}

		if (item.containsKey("place") && item.get("place") != null) {
			String place = item.get("place").toString().trim();
			String scope = item.get("scope").toString().trim();
			// An empty place falls back to the name of the area level implied by the scope's
			// length.
			if (FormatUtil.isEmpty(place)) {
				place = getScopeName(scope);
			}
			addrLabel.setText(place);
		}
		if (item.containsKey("releaseTime") && item.get("releaseTime") != null) {
			timeLabel.setText(FormatUtil.formatShortTime((String) item.get("releaseTime")));
		}
		return view;
	}

	/**
	 * Maps the scope length to a level index into locations: 2, 4, 6, 9 and 12 characters give 0
	 * to 4. For example, a 6-character scope with 3 address parts returns locations[2]. Any other
	 * length, or too few parts, returns "全国".
	 */
	private String getScopeName(String scope) {
		int index = -1;
		switch (scope.length()) {
		case 2:
			index = 0;
			break;
		case 4:
			index = 1;
			break;
		case 6:
			index = 2;
			break;
		case 9:
			index = 3;
			break;
		case 12:
			index = 4;
			break;
		}
		return index >= 0 && locations.length > index ? locations[index] : "全国";
	}

	@Override
	protected void loadData(int offset) {
		// Request 28 carries the offset, the page size, the type "0"/"1", the region code, the
		// keyword and lastTime.
		super.setLoadState(offset);

		String infoType = getReleaseType();
		String infoPlace = getSelectedRegion();

		ApiRequest apiRequest = SnplatApi.getInstance().queryInfo(offset,
				SessionStore.pageSize, infoType, infoPlace, searchKeyword, lastTime)
				.setRequestId(28);

		this.apiClient.execute(apiRequest, new JsonApiRequest(
				apiRequest.getRequestId(), this, this, this));

		// Adverts are re-requested on every list load, including loads of later pages.
		loadAdvert();

	}

	/**
	 * Uses the session's address code rather than the field code, so the adverts follow the stored
	 * address, not a location chosen on this tab.
	 */
	private void loadAdvert() {
		String code = SessionStore.getInstance().getAddressCode();
		ApiRequest apiAdvert = SnplatApi.getInstance()
				.queryAdvert("2", code).setRequestId(17);

		this.apiClient.execute(apiAdvert, new JsonApiRequest(
				apiAdvert.getRequestId(), this, this, this));
	}

	/**
	 * 是否供给
	 */
	private String getReleaseType() {
		return segmentedGroup.getCheckedRadioButtonId() == R.id.btn_supply ? "0"
				: "1";
	}

	/**
	 * Maps the checked address button to a level 0 to 4 and picks that level's code. Level 0 or no
	 * codes gives "", meaning no region filter. Higher levels are capped at the last code, e.g.
	 * with 3 codes the village button (level 4) picks index min(2, 3) = 2.
	 */
	private String getSelectedRegion() {
		int level = 0;
		ArrayList<String> codes = LocationActivity.splitCodes(code);
		switch (addrCheckedId) {
		case R.id.btn_country:
			level = 0;
			break;
		case R.id.btn_province:
			level = 1;
			break;
		case R.id.btn_city:
			level = 2;
			break;
		case R.id.btn_district:
			level = 3;
			break;
		case R.id.btn_village:
			level = 4;
			break;
		}
		return codes.size() == 0 || level == 0 ? "" : codes.get(Math.min(
				codes.size() - 1, level - 1));
	}

	public void onShow() {

	}

	public void onHide() {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any switch change closes the publish menu first.
		releaseContainer.setVisibility(View.GONE);
		releaseBg.setVisibility(View.GONE);

		// Only the address switch is recorded here; the type switch is read live from
		// segmentedGroup by getReleaseType.
		if (addrSegmentedGroup == group) {
			addrCheckedId = checkedId;
		}

		loadData(0);
	}

	@Override
	public void onDataLoaded(int requestId, JSONObject data) {

		if (requestId == 28) {
			try {
				// dataList
				JSONArray result = data.getJSONObject("blockMap")
						.getJSONObject("result").getJSONArray("dataList");

				ArrayList<HashMap<String, Object>> contents = JsonUtils
						.toMapList(result);
				// A fresh load replaces the rows, and only a load-more appends to them.
				if (loadState != STATE_LOADING_MORE) {
					dataList.clear();
				}
				dataList.addAll(contents);
				adapter.notifyDataSetChanged();
				super.handleListResponse(data, result.length());
			} catch (JSONException ex) {
				// A reply missing blockMap.result.dataList leaves the rows unchanged and returns
				// the load state to idle.
				loadState = STATE_IDLE;
			}
		} else if (requestId == 17) {
			try {
				JSONObject advert = data.getJSONObject("blockMap")
						.getJSONObject("advert");
				if (advert != null) {
					ArrayList<HashMap<String, Object>> contents = JsonUtils
							.toMapList(advert.getJSONArray("dataList"));
					// The advert list is replaced in full and the banner is rebuilt from it; a
					// malformed advert reply leaves the old banner as it is.
					advertList.clear();
					advertList.addAll(contents);
					headerBanner.populate();
				}
			} catch (JSONException ex) {
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for analytics is started here and ended in onPause under the same page
		// name so the pair matches.
		MobclickAgent.onPageStart("供求");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("供求");
	}

}
