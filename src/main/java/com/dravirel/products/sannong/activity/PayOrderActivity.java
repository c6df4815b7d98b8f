/*
 * Shows a checkout screen for order groups handed over through the static pendingGoods list, one
 * list row per group with its goods lines, shipping and a remark field. Before the list is built,
 * updateTotals sums every group, adds a flat shipping fee to each goods group below the
 * free-shipping threshold, and marks the order ticket-only when it holds just one ticket group.
 * Only orders that are not ticket-only get the address header, which is filled first from the
 * first saved address and later from the picker result. submitOrder flattens all groups into one
 * prefixed parameter map and posts it. The reply's order ids, the first goods title and the totals
 * are then passed to PayActivity, and this screen finishes.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseListActivity {
	/**
	 * Set by the caller before this activity starts, and onCreate copies it into the list and
	 * clears it, so each handoff is used once. Each element must be a HashMap with merId, title
	 * and an items list of goods maps.
	 */
	public static ArrayList<Object> pendingGoods;

	private TextView priceText; 
	private TextView shipPriceText;
	private View addressView;
	
	/**
	 * Built by showAddress as name, phone and detail joined by spaces, and sent with each goods
	 * group in submitOrder.
	 */
	private String address;
	/**
	 * Code of the chosen address; submitOrder will not post unless this is set or the order is
	 * ticket-only.
	 */
	private String addressCode;

	/**
	 * A goods group whose goods sum is below this pays shipFee, and ticket groups never pay it.
	 * createView and updateTotals both use these two values, so each row and the footer agree.
	 */
	private static Double freeShipThreshold = 60.0;
	private static Double shipFee = 20.0;
	
	/**
	 * Goods sum over all groups without shipping; it is passed to PayActivity as the amount.
	 */
	private Double totalPrice;
	private Double shipTotal;
	private Integer totalCount;
	/**
	 * Title of the first goods line met in submitOrder, used to name the order on the pay screen.
	 */
	private String firstGoodsTitle = "";
	
	/**
	 * Set by updateTotals when the order is exactly one ticket group and no goods group; such
	 * orders need no address.
	 */
	private boolean onlyTicketOrder = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Pan mode keeps a focused remark field visible above the keyboard without resizing the
		// list.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.initListView();
		// The whole order is already in memory, so paging and pull-to-refresh are turned off.
		pullListView.setLoadMoreEnabled(false);
		pullListView.setRefreshEnabled(false);

		// just one top item
		addressView = View
				.inflate(this, R.layout.view_address_item, null);
		addressView.setOnClickListener(new SelectAddressClickListener(this));
		// The handoff is copied and then cleared, so a later start with no new goods shows an
		// empty list instead of stale groups.
		if (pendingGoods != null) {
			items.addAll(pendingGoods);
			pendingGoods = null;
		}
		priceText = (TextView)findViewById(R.id.price);
		shipPriceText = (TextView)findViewById(R.id.priceShip);
		// updateTotals must run before the check below, because it is what sets onlyTicketOrder.
		updateTotals();
		if(!onlyTicketOrder){
			// The adapter is detached while the header is added, because older ListView versions
			// reject addHeaderView once an adapter is set.
			listView.setAdapter(null);
			listView.addHeaderView(addressView);
			listView.setAdapter(itemAdapter);
		}
		
		TextView buyView = (TextView)findViewById(R.id.buy);
		if(buyView != null){
			buyView.setOnClickListener(new SubmitOrderClickListener(this));
		}
		// This also runs for ticket-only orders; the header is then filled even though it is not
		// shown.
		loadDefaultAddress();
	}

	
	private void loadDefaultAddress() {
		// Asks for one saved address from offset 0, and the reply arrives in onSuccess under
		// request id 87.
		ApiRequest request = SnplatApi.getInstance().getAddressList(0, 1, null).setRequestId(
				87);
		SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An address pick comes back with request and result codes both 0, carrying name, phone,
		// detail and code extras; any other result keeps the current address.
		if(requestCode == 0 && resultCode == 0 && data!=null){
			String name = data.getStringExtra("name");
			String phone = data.getStringExtra("phone");
			String detail = data.getStringExtra("detail");
			this.addressCode = data.getStringExtra("code");
			showAddress(name, phone, detail);
		}
	}

	private void showAddress(String name, String phone, String detail ){
		this.address = name+" "+phone+" "+detail;
		((TextView) addressView.findViewById(R.id.name))
				.setText(name);
		((TextView) addressView.findViewById(R.id.phone))
				.setText(phone);
		((TextView) addressView.findViewById(R.id.detail))
				.setText(detail);
	}
	
	@Override
	protected void initLayout() {
		this.setContentView(R.layout.activity_pay_order);
	}

	@Override
	public View createView(int position, Object itemObj, View convertView,
			ViewGroup parent) {
		// A view already filled for this group is returned untouched. A view recycled from another
		// group is emptied and filled again: rows, shipping, the description and its watcher.
		HashMap ordGroup = (HashMap) itemObj;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.view_pay_order_group_item, null);
		}
		LinearLayout goodsContainer = (LinearLayout) convertView
				.findViewById(R.id.goodsContainer);
		if (convertView.getTag() == ordGroup) {
			// nothing to show, already created
			return convertView;
		}
		convertView.setTag(ordGroup);
		goodsContainer.removeAllViews();

		List<Object> items = (List) ordGroup.get("items");
		// Inflates one line per goods item into the emptied container and returns the group's
		// goods sum.
		Double sum = addGoodsItems(goodsContainer, items); 
		((TextView) convertView.findViewById(R.id.title)).setText((String)ordGroup.get("title"));
		Double ship = 0.0;
		// Worked case: items 12.5 x 2 and 10 x 3 give 55, which is below 60, so a non-ticket group
		// pays 20 and shows 75.
		if (sum < freeShipThreshold && ordGroup.containsKey("merId") && !ordGroup.get("merId").equals("ticket")) {
			ship = shipFee;
		}
		((TextView) convertView.findViewById(R.id.shipPrice)).setText(FormatUtil.formatCurrency(ship));
		((TextView) convertView.findViewById(R.id.tamount)).setText(FormatUtil.formatCurrency(sum+ship));
		// The shown total is stored back on the group as a string such as "75.0".
		ordGroup.put("sum", sum+ship+"");
		EditText descInput = (EditText)convertView.findViewById(R.id.desc);
		// The previous group's watcher is removed before its text is replaced by this group's remark.
		descInput.removeTextChangedListener((TextWatcher) descInput.getTag());
		descInput.setText(ordGroup.containsKey("remark") ? ordGroup.get("remark").toString() : "");
		// The watcher is kept in the field's tag so that the next rebind can find it and remove
		// it.
		descInput.setTag(new PayOrderDescWatcher(this, ordGroup, descInput));
		descInput.addTextChangedListener((TextWatcher) descInput.getTag());
		return convertView;
	}

	/**
	 * Each item needs title, price and count. Price times count is the line amount, which is shown
	 * and added to the sum, so an empty list gives 0.
	 */
	private Double addGoodsItems(LinearLayout table, List<Object>items){
		Double sum = 0.0;
		for(int i=0; i<items.size(); i++){
			HashMap item = (HashMap)items.get(i);
			View lineItem = LayoutInflater.from(this.context).inflate(
					R.layout.view_pay_order_item, null);
			
			((TextView) lineItem.findViewById(R.id.title)).setText(item.get("title").toString());
			Double p = FormatUtil.toDouble(item.get("price").toString());
			Integer amount = FormatUtil.toInteger(item.get("count").toString());
			((TextView) lineItem.findViewById(R.id.count)).setText(""+amount);
			((TextView) lineItem.findViewById(R.id.amount)).setText(FormatUtil.formatCurrency(p*amount));
			sum += p*amount;
			table.addView(lineItem);
		}
		return sum;
	}
	
	@Override
	protected int getTitleLayoutId() {
		return -1;
	}

	final void submitOrder(){
		// Posting needs a chosen address code unless the order is ticket-only; otherwise only a
		// toast asking for the address is shown.
		if(onlyTicketOrder || !FormatUtil.isEmpty(this.addressCode)){
			HashMap params = new HashMap();
			for(int i=0; i<this.items.size(); i++){
				HashMap ordGroup = (HashMap)this.items.get(i);
				List goodsItems = (List)ordGroup.get("items");
				String merId = (String)ordGroup.get("merId");
				boolean isTicket = merId.equals("ticket");
				// Ticket groups write discount- keys with no group index, and no address is sent
				// for them.
				if(isTicket){
					String remark = (ordGroup.containsKey("remark"))?ordGroup.get("remark").toString():"";
					params.put("discount-remark", remark);
					params.put("discount-type", "1");
					Integer amount = 0;
					Double price = 0.0;
					for(int j=0; j<goodsItems.size(); j++){
						HashMap goodsItem = (HashMap) goodsItems.get(j);
						String itemTitle = goodsItem.get("title").toString();
						if(j==0){
							params.put("discount-title", itemTitle);
						}
						if(FormatUtil.isEmpty(this.firstGoodsTitle)){
							this.firstGoodsTitle = itemTitle;
						}
						// Per-line keys carry the line index j, for example discount-0-name and
						// discount-1-name.
						params.put("discount-"+(j)+"-goodsId", goodsItem.get("id").toString());
						params.put("discount-"+(j)+"-name", itemTitle);
						params.put("discount-"+(j)+"-amount", goodsItem.get("count").toString());
						// The unit price sent comes from oprice, while the totals below multiply
						// price by count.
						params.put("discount-"+(j)+"-price", goodsItem.get("oprice").toString());
						params.put("discount-"+(j)+"-discount",goodsItem.get("discount").toString());
						if(goodsItem.containsKey("expireTime")){
							params.put("discount-"+(j)+"-expireTime", goodsItem.get("expireTime").toString());						
						}
						
						//计算总价
						int singleAmount = Integer.parseInt(goodsItem.get("count").toString());
						amount = amount+singleAmount;
						Double singlePrice = Double.parseDouble(goodsItem.get("price").toString())*singleAmount;
						price = price + singlePrice;
					}
					// Totals are sent as strings: for example, a single line of 12.5 x 2 gives
					// "25.0" and an amount of "2".
					params.put("discount-totalPrice", ""+price);
					params.put("discount-totalAmount", ""+amount);
				}
				else{
					String remark = (ordGroup.containsKey("remark"))?ordGroup.get("remark").toString():"";
					// Each goods group writes under its own "result<i>-" prefix: one order a group.
					params.put("result"+i+"-merId", merId);
					params.put("result"+i+"-remark", remark);
					params.put("result"+i+"-address", this.address);
					params.put("result"+i+"-code", this.addressCode);
					params.put("result"+i+"-type", ""+0);
					Integer amount = 0;
					Double price = 0.0;
					for(int j=0; j<goodsItems.size(); j++){
						HashMap item = (HashMap) goodsItems.get(j);
						String itemTitle = item.get("title").toString();
						if(j==0){
							params.put("result"+i+"-title", itemTitle);
						}
						if(FormatUtil.isEmpty(this.firstGoodsTitle)){
							this.firstGoodsTitle = itemTitle;
						}
						// Keys nest group then line, for example result1-0-goodsId for the first
						// line of the second group.
						params.put("result"+i+"-"+(j)+"-goodsId", item.get("id").toString());
						params.put("result"+i+"-"+(j)+"-name", itemTitle);
						params.put("result"+i+"-"+(j)+"-amount", item.get("count").toString());
						params.put("result"+i+"-"+(j)+"-price", item.get("oprice").toString());
						params.put("result"+i+"-"+(j)+"-discount", item.get("discount").toString());
						//小计总额
						int singleAmount = Integer.parseInt(item.get("count").toString());
						amount = amount+singleAmount;
						Double singlePrice = Double.parseDouble(item.get("price").toString())*singleAmount;
						price = price + singlePrice;
					}
					params.put("result"+i+"-totalPrice", ""+price);
					params.put("result"+i+"-totalAmount", ""+amount);
				}
				
			}
			
			// The reply arrives in onSuccess under request id 109.
			ApiRequest request = SnplatApi.getInstance().addOrder(params).setRequestId(
					109);
	        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
		}
		else{
			showToast("请填写收获地址");
		}
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject response){
		dismissDialog();
		// Only the first saved address is used; an empty list leaves the header and addressCode as
		// they were.
		if(requestId == 87){
			try {
				ArrayList<HashMap<String, Object>> dataList = JsonUtils
						.toMapList(response.getJSONObject(
								"blockMap").getJSONObject("result")
								.getJSONArray("dataList"));
				if (dataList.size() > 0) {
					HashMap<String, Object> data = dataList.get(0);
					this.addressCode = (String)data.get("code");
					// The detail line is address1 and address2 joined by a space.
					showAddress((String)data.get("name"), (String)data.get("phone"), (String)data.get("address1")+" "+(String)data.get("address2"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		else if(requestId == 109){
	        try{
	            JSONArray idList = response.getJSONObject("blockMap").getJSONObject("ids").getJSONArray("dataList");
	            ArrayList<String> ids = new ArrayList<String>();
	            boolean canRealPay = false;
	            for(int i=0; i<idList.length(); i++){
	                JSONObject id = (JSONObject)idList.get(i);
	                ids.add(JsonUtils.getStringOrEmpty(id, "id"));
	                // canRealPay becomes true if any returned order has an isCod of 1.
	                if(JsonUtils.getStringOrEmpty(id, "isCod").equals("1"))
	                	canRealPay = true;
	            }
	            Intent payIntent = new Intent(this.context, PayActivity.class);
	            payIntent.putStringArrayListExtra("gids", ids);
	            String others = "";
	            // With more than one group, the title gets a suffix that gives the group count.
	            if(items.size()>1)
	            	others = "... 等，共"+items.size()+"个订单";
	            payIntent.putExtra("title", this.firstGoodsTitle+others);
	            payIntent.putExtra("count", this.totalCount);
	            payIntent.putExtra("amount", this.totalPrice);
	            payIntent.putExtra("canRealPay", canRealPay);
	            this.startActivity(payIntent);
	            // Finishing removes this screen, so going back from payment does not return to the
	            // filled order form.
	            this.finish();
	            
	        }
	        catch(JSONException je){
	            je.printStackTrace();
	        }
			
		}
	}	

	
	/**
	 * Recomputes the footer from items; onCreate calls it once, before the list is shown.
	 */
	private void updateTotals(){
		int ticketItems = 0;
		int pickGoodsItems = 0;
		this.shipTotal = 0.00;
		this.totalPrice = 0.0;
		this.totalCount = 0;
		for(int i=0; i<items.size(); i++){
			HashMap ordGroup = (HashMap)items.get(i);
			boolean isTicket = ordGroup.get("merId").equals("ticket");
			if(isTicket)
				ticketItems++;
			else
				pickGoodsItems++;
			List<Object> goodsItems = (List<Object>)ordGroup.get("items");
			double groupPrice = 0;
			for(int j=0; j<goodsItems.size(); j++){
				HashMap goodsItem = (HashMap)goodsItems.get(j);
				Integer count = Integer.parseInt(goodsItem.get("count").toString());
				Double price = Double.parseDouble(goodsItem.get("price").toString()); 
				groupPrice += count*price;
				this.totalCount += count;
			}
			this.totalPrice += groupPrice;
			// Each group ships free from its own sum on, as createView shows per group.
			if (groupPrice < freeShipThreshold && ordGroup.containsKey("merId") && !isTicket) {
				shipTotal += shipFee;
			}
		}
		// Worked case: two goods groups of 40 and 70 give a totalPrice of 110 and a shipTotal of
		// 20, shown as 130. A single ticket group of 30 sets onlyTicketOrder and adds no shipping.
		if(ticketItems == 1 && pickGoodsItems == 0){
			this.onlyTicketOrder = true;
		}
		priceText.setText(FormatUtil.formatCurrency(totalPrice+shipTotal));
		shipPriceText.setText("总计:(含运费 "+FormatUtil.formatCurrency(shipTotal)+")");
	}
}
