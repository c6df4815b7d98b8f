/*
 * Shows a single order. onCreate reads the order id from the "nid" extra, adds the order header
 * above the goods list and sends the order-detail request tagged 99. onSuccess routes responses by
 * request id. For 99 it fills the header through showOrder and appends the order's goods rows to
 * items; for 100 it shows the server's "msg" in a confirm dialog. showOrder stores status,
 * orderType and merId, and onItemClick reads them to pick the next screen. createView draws each
 * goods row with its line total.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DensityUtil;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailOrderActivity extends BaseListActivity {
	View payButton;
	View cancelButton;
	private View shipButton;
	private View doShipView;
	View commentButton;
	
	private View orderHeader;
	
	String nid;
	String title;
	String totalPrice;
	String totalCount;
	
	private View shipContainer;
	View buttonsContainer;
	
	// 订单状态
	private String status;
	private String orderType;		// 1=门票
	private String merId;		// the shop, passed as "cid" to the goods page
	
	/**
	 * Static list that is reset to null when any instance of this activity is destroyed.
	 */
	public static ArrayList<Object> sharedItems;
	
	/**
	 * True only when the order's ext7 field is exactly "1"; showOrder sets it on each order
	 * response.
	 */
	boolean canRealPay = false;

	private LinearLayout listLayout;

	/**
	 * Starts as "0", but onCreate replaces it with the "viewType" extra, which can be null.
	 * showOrder tests it for emptiness before comparing it with "1".
	 */
	private String viewType = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nid = getIntent().getStringExtra("nid");
		// Pull-to-refresh and load-more are turned off because the whole order, goods included,
		// arrives in one response.
		initListView();
		pullListView.setLoadMoreEnabled(false);
		pullListView.setRefreshEnabled(false);
		
		orderHeader = View.inflate(this, R.layout.activity_detail_order, null);
		shipContainer = orderHeader.findViewById(R.id.shipContainer);
		viewType = getIntent().getStringExtra("viewType");
		
		buttonsContainer = orderHeader.findViewById(R.id.buttonsContainer);
		
		commentButton = orderHeader.findViewById(R.id.comment);
		commentButton.setOnClickListener(new DetailOrderCommentClickListener(this));
		
		payButton = orderHeader.findViewById(R.id.pay);
		payButton.setOnClickListener(new DetailOrderPayClickListener(this));

		cancelButton = orderHeader.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new DetailOrderCancelClickListener(this));

		// On older Android versions addHeaderView fails once an adapter is set, so the adapter is
		// cleared, the header is added, and then the adapter is set again.
		listView.setAdapter(null);
		listView.addHeaderView(orderHeader);
		listView.setAdapter(itemAdapter);
		listView.setBackgroundColor(Color.TRANSPARENT);
		// Adds 20dp of bottom padding, converted to pixels for this screen's density.
		findViewById(R.id.listViewRoot).setPadding(0, 0, 0, DensityUtil.dpToPx(context, 20.0F));

		// Id 99 is the tag that onSuccess matches to parse this order response.
		ApiRequest request = SnplatApi.getInstance().getOrderDetail(nid).setRequestId(99);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sharedItems = null;
	}
	
	/**
	 * Fills the header from the order's attribute map and decides which buttons and shipping views
	 * to show. The choice depends on status, on whether this is a ticket order (type "1"), and on
	 * isSannong.
	 */
	private void showOrder(JSONObject node) {
		// 初始化头部视图元素
		TextView numberView = (TextView) orderHeader.findViewById(R.id.number);
		numberView.setText("订单号：" + JsonUtils.getStringOrEmpty(node, "id"));
		
		status = JsonUtils.getStringOrEmpty(node, "status");
		orderType = JsonUtils.getStringOrEmpty(node, "type");
		merId = JsonUtils.getStringOrEmpty(node, "merId");
		
		// ext6 equal to "0" appends the cash-on-delivery marker to the status text.
		String ext6 = JsonUtils.getStringOrEmpty(node, "ext6");
		String statusStr = FormatUtil.orderStatusText(status);
		if (ext6 != null && ext6.equals("0")) {
			statusStr += "(到付)";
		}
		TextView statusView = (TextView) orderHeader.findViewById(R.id.status);
		statusView.setText(statusStr);
		
		title = JsonUtils.getStringOrEmpty(node, "ext5");
		totalCount = JsonUtils.getStringOrEmpty(node, "totalAmount");
		totalPrice = JsonUtils.getStringOrEmpty(node, "totalPrice");
		String ext7 = JsonUtils.getStringOrEmpty(node, "ext7");
		canRealPay = ext7.equals("1");
		
		TextView timeView = (TextView) orderHeader.findViewById(R.id.time);
		timeView.setText(FormatUtil.formatRelativeTime(JsonUtils.getStringOrEmpty(node, "orderTime")));
		
		TextView titleView = (TextView) orderHeader.findViewById(R.id.order_title);
		titleView.setText(title);
		
		TextView countView = (TextView) orderHeader.findViewById(R.id.count);
		countView.setText("共" + totalCount + "件");
		
		TextView amountView = (TextView) orderHeader.findViewById(R.id.amount);
		amountView.setText("¥" + totalPrice);
		
		TextView remarkView = (TextView) orderHeader.findViewById(R.id.remark);
		remarkView.setText(JsonUtils.getStringOrEmpty(node, "remark"));
		
		TextView addrView = (TextView) orderHeader.findViewById(R.id.address);
		addrView.setText(JsonUtils.getStringOrEmpty(node, "address"));
		
		String shipCompany = JsonUtils.getStringOrEmpty(node, "ext3");
		String shipNumber = JsonUtils.getStringOrEmpty(node, "ext4");
		// 根据订单状态设置视图
		if (orderType.equals("1")) {
			orderHeader.findViewById(R.id.address).setVisibility(View.GONE);
			orderHeader.findViewById(R.id.address_container).setVisibility(View.GONE);
		}
		// True only for a non-empty viewType equal to "1". A null extra therefore counts as false
		// and never reaches equals.
		boolean isSannong = (!FormatUtil.isEmpty(viewType)) && viewType.equals("1");
		// Status "0" means unpaid. Non-sannong views offer pay and cancel but not comment, and the
		// shipping summary is replaced by a no-tracking text.
		if (status.equals("0")) {
			// 未付款，执行支付操作，可取消订单
			if (isSannong) {
				buttonsContainer.setVisibility(View.GONE);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.VISIBLE);
				commentButton.setVisibility(View.GONE);
			}
			orderHeader.findViewById(R.id.shipTopContainer).setVisibility(View.GONE);
			((TextView)orderHeader.findViewById(R.id.shipNumber)).setText("暂无快递信息");
		} else if (status.equals("1")) {
			// 已付款
			buttonsContainer.setVisibility(View.GONE);
			// For a paid order in the sannong view, the ship action is shown and bound, and the
			// tracking container is hidden.
			if (isSannong) {
				doShipView = orderHeader.findViewById(R.id.doShip);
				doShipView.setVisibility(View.VISIBLE);
				shipContainer.setVisibility(View.GONE);
				buttonsContainer.setVisibility(View.GONE);
				doShipView.setOnClickListener(new DetailOrderShipClickListener(this));
			} else {
				orderHeader.findViewById(R.id.shipTopContainer).setVisibility(View.GONE);
				((TextView)orderHeader.findViewById(R.id.shipNumber)).setText("暂无快递信息");
			}
		} else if (status.equals("2")) {
			// 已发货，可查询物流
			buttonsContainer.setVisibility(View.GONE);
			// Status "2" makes the shipping container open tracking, using the carrier from ext3
			// and the number from ext4.
			shipContainer.setOnClickListener(new DetailOrderTrackClickListener(this, shipCompany, shipNumber));
			((TextView)orderHeader.findViewById(R.id.shipCompanyName)).setText(shipCompany);
			((TextView)orderHeader.findViewById(R.id.shipNumber)).setText(shipNumber);
		} else {
			// 其余状态，可查询物流
			if (isSannong) {
				buttonsContainer.setVisibility(View.GONE);
			} else {
				// 6为已评价，不显示评价按钮
				cancelButton.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
				// Any status other than 0, 1 or 2 shows the comment button, except status "6".
				commentButton.setVisibility(status.equals("6") ? View.GONE : View.VISIBLE);
			}
			// The remaining statuses use the link-style tracking listener rather than the one used
			// for status "2".
			shipContainer.setOnClickListener(new DetailOrderTrackLinkListener(this, shipCompany, shipNumber));
			((TextView)orderHeader.findViewById(R.id.shipCompanyName)).setText(shipCompany);
			((TextView)orderHeader.findViewById(R.id.shipNumber)).setText(shipNumber);
		}
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject result) {
		dismissDialog();
		// A response tagged 100 only shows its "msg" text. DetailOrderFinishListener is attached
		// to the dialog.
		if (requestId == 100) {
			try {
				super.showConfirmDialog(result.getString("msg"), new DetailOrderFinishListener(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestId == 99) {
			try {
				// Order fields come from attrMap, and goods rows come from
				// blockMap.result.dataList. If a key is missing, the JSONException is printed and
				// the header may be only partly filled.
				JSONObject node = (JSONObject) result.get("attrMap");
				showOrder(node);
				// 显示订单附带的商品
				JSONObject blocks = result.getJSONObject("blockMap");
				JSONObject block = blocks.getJSONObject("result");
				ArrayList<HashMap<String, Object>> dataList = JsonUtils.toMapList(block.getJSONArray("dataList"));
				// Rows are appended, not replaced, so a second response tagged 99 would duplicate
				// the goods list.
				items.addAll(dataList);
				itemAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onItemClick(int position)
	{
		// The header occupies the first list positions. With one header, position 1 maps to items
		// index 0.
		int index = position - listView.getHeaderViewsCount();
		// Ticket orders in status "3" or "6" open their ticket list. Every other case opens the
		// goods page for the row.
		if (orderType.equals("1") && (status.equals("3") || status.equals("6"))) {
			// 门票订单，打开门票列表
			Intent intent = new Intent(context, ListTicketActivity.class);
			// The tickets are asked for by order and goods: "oid" is this order's id (the row's own
			// "id" is the goods line's). goodsId and name must be present in the row.
			HashMap<String, Object> itemData = (HashMap<String, Object>) items.get(index);
			intent.putExtra("oid", nid);
			intent.putExtra("gid", itemData.get("goodsId").toString());
			intent.putExtra("title", itemData.get("name").toString());
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, DetailShopActivity.class);
			// The row's goodsId is cast to String, and merId is passed as the shop id.
			intent.putExtra("nid", (String) ((HashMap<String, Object>) items.get(index)).get("goodsId"));
			intent.putExtra("cid", merId);
			startActivity(intent);
		}
	}

	@Override
	public View createView(int position, Object itemData, View convertView, ViewGroup parent) {
		HashMap<String, Object> data = (HashMap<String, Object>) itemData;
		// Reuses a recycled row view when the list supplies one and inflates a new one only
		// otherwise.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_pay_order_item, null);
		}
		
		TextView textTitle = (TextView) convertView.findViewById(R.id.title);
		textTitle.setText(data.get("name").toString());
		
		// The line total is (price - discount) * amount. For example, price 10.0, discount 2.0 and
		// amount 3 give 24.0, shown as "24.0".
		Double mktPrice = FormatUtil.toDouble(data.get("price").toString());
		Double discount = FormatUtil.toDouble(data.get("discount").toString());
		Integer amount = FormatUtil.toInteger(data.get("amount").toString());
		
		TextView amountView = (TextView) convertView.findViewById(R.id.count);
		amountView.setText("" + amount);
		
		TextView priceView = (TextView) convertView.findViewById(R.id.amount);
		priceView.setText(new Double((mktPrice - discount) * amount).toString());
		
		return convertView;
	}
}
