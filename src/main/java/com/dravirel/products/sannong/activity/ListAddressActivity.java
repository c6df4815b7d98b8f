/*
 * Shows the user's saved addresses one page at a time, with a header row for adding a new one. A
 * "viewType" extra ending in "1" makes the screen editable: it starts in pick mode and shows an
 * edit toggle in the nav bar. Any other value puts the screen straight into manage mode. In manage
 * mode, tapping a row opens DetailAddressActivity with that address's fields. In pick mode, the
 * tap returns the address to the caller and closes the screen. Pages are fetched with request id
 * 87, and onPageData either replaces or appends the rows.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAddressActivity extends BaseListActivity {

	private View addAddressHeader;

	boolean editable;

	/**
	 * True when rows open the detail screen and the add button is shown; false when tapping a row
	 * hands the address back to the caller.
	 */
	boolean manageMode;
	View addButton;
	TextView editButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setNavTitle("地址管理");

		addAddressHeader = View.inflate(this, R.layout.view_add_address, null);
		addButton = addAddressHeader.findViewById(R.id.add);

		// 判断是否可以编辑
		String viewType = this.getIntent().getStringExtra("viewType");
		// Example: "1" or "01" makes the screen editable; "0" or a missing extra does not.
		if (!FormatUtil.isEmpty(viewType) && viewType.endsWith("1")) {
			editable = true;
			// The right-hand nav button comes from the activity's content layout, not from the
			// inflated header.
			editButton = (TextView) findViewById(R.id.nar_right);
			editButton.setText("编辑");
			editButton.setVisibility(View.VISIBLE);
		} else {
			editable = false;
		}

		if (editable) {
			// 编辑开关
			if (editButton != null) {
				editButton.setOnClickListener(new ListAddressEditToggleListener(
						this));
			}
			manageMode = false;
		} else {
			// Callers that cannot edit only manage addresses, so this mode is fixed for them.
			manageMode = true;
		}

		// Visibility is set once here from the starting mode.
		addButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);
		addAddressHeader.setOnClickListener(new ListAddressAddListener(this));

		this.initListView();
		// The adapter is detached before the header is added, because ListView on older platform
		// versions rejects addHeaderView once an adapter is set.
		listView.setAdapter(null);
		listView.addHeaderView(addAddressHeader);
		listView.setAdapter(itemAdapter);
		this.loadPage(0);
	}

	@Override
	protected void loadPage(int p) {
		super.prepareLoad(p);
		// lastTime comes from the base list class and goes along with the page number. Id 87 tags
		// the response that comes back.
		ApiRequest request = SnplatApi.getInstance()
				.getAddressList(p, SessionStore.pageSize, lastTime)
				.setRequestId(87);
		// The activity serves as all three callbacks of JsonApiRequest; parsed data reaches
		// onPageData.
		SessionStore.getInstance().execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));
	}

	@Override
	public View createView(int pos, Object item, View v, ViewGroup group) {
		Map<String, Object> map = (HashMap<String, Object>) item;
		View view;
		// Reuses the recycled row when the list supplies one.
		if (v != null)
			view = v;
		else
			view = LayoutInflater.from(context).inflate(
					R.layout.view_address_item, null);

		TextView label = (TextView) view.findViewById(R.id.name);
		label.setText((String) map.get("name"));
		label = (TextView) view.findViewById(R.id.phone);
		label.setText((String) map.get("phone"));
		label = (TextView) view.findViewById(R.id.detail);
		label.setText((String) map.get("address1") + " "
				+ (String) map.get("address2"));

		View right = view.findViewById(R.id.listitem_icon_right);
		// The arrow appears only in manage mode, where a tap opens details.
		right.setVisibility(this.manageMode ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onItemClick(int pos) {
		// Position 0 is the add-address header, so a tap on list position 3 reads items index 2.
		pos = pos - 1;
		Map<String, Object> map = (HashMap<String, Object>) items.get(pos);
		if (manageMode) {
			Intent intent = new Intent(context, DetailAddressActivity.class);
			intent.putExtra("nid", (String) map.get("id"));
			intent.putExtra("address1", (String) map.get("address1"));
			intent.putExtra("address2", (String) map.get("address2"));
			intent.putExtra("name", (String) map.get("name"));
			intent.putExtra("phone", (String) map.get("phone"));
			intent.putExtra("zip", (String) map.get("zip"));
			// The map key is lowercase "isdefault"; the extra is named "isDefault".
			intent.putExtra("isDefault", (String) map.get("isdefault"));
			intent.putExtra("code", (String) map.get("code"));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PayOrderActivity.class);
			intent.putExtra("name", (String) map.get("name"));
			intent.putExtra("phone", (String) map.get("phone"));
			intent.putExtra("detail", (String) map.get("address1") + " "
					+ (String) map.get("address2"));
			intent.putExtra("code", (String) map.get("code"));
			// Result code 0 carries the chosen address back to the caller; PayOrderActivity is
			// only named as the intent's target here.
			setResult(0, intent);
			finish();
		}
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {

		try {
			// Rows are read from blockMap.result.dataList; a missing level throws JSONException.
			JSONArray arr = json.getJSONObject("blockMap")
					.getJSONObject("result").getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> temps = JsonUtils.toMapList(arr);
			// A state of "2" appends this page to the rows already shown; any other state replaces
			// them.
			if (state != "2") {
				items.clear();
			}
			items.addAll(temps);
			this.itemAdapter.notifyDataSetChanged();
			// Passes the page's row count on to the base class's list handling.
			super.handleListResult(json, arr.length());
		} catch (JSONException e) {
			// On malformed JSON, state is reset to "0" and the rows already shown are kept.
			state = "0";

		}

	}
}
