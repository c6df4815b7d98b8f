/*
 * Shows the shopping cart. On creation it sends request 105, and on success populateCart sorts the
 * flat item list into sections: one ticket section kept at index 0 for type "1" items, and one
 * section per merchant id for all other items. Each section becomes a CartItemAdapter inside a
 * SectionedAdapter. The item maps stored in sections are shared by the rows, updateTotal and
 * collectCheckedItems, all of which read each item's "checked" flag. Count edits are kept per id
 * in pendingUpdates, and syncCart posts them as request 107 when the activity leaves its window;
 * that request's success clears the list.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.products.sannong.fragment.SectionedAdapter;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.QuantityStepper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CartActivity extends BaseActivity {
    protected PullToRefreshListView refreshListView;
    protected ListView cartListView = null;

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // ADJUST_PAN pans the window instead of resizing it, so a row's count field stays visible
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 初始化按钮
        editMode = false;
        // With editMode false, rows start with the check box shown and the delete button hidden.
        editButton = (TextView) findViewById(R.id.nar_right);
        editButton.setText("编辑");
        editButton.setVisibility(View.VISIBLE);
        if (editButton != null) editButton.setOnClickListener(new CartEditToggleListener(this));

        totalView = (TextView) findViewById(R.id.sum);
        TextView buyButton = (TextView) findViewById(R.id.buy);
        buyButton.setOnClickListener(new CartCheckoutListener(this));

        TextView btnBack = (TextView) findViewById(R.id.nav_left_btn);
        if (btnBack != null) btnBack.setOnClickListener(new CartBackListener(this));

        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Both pull gestures are off because the cart is loaded only once, from onCreate.
        refreshListView.setLoadMoreEnabled(false);
        refreshListView.setRefreshEnabled(false);
        cartListView = refreshListView.getRefreshableView();

        // These containers must exist before the cart response arrives, because onSuccess and
        // populateCart write into them.
        sectionAdapter = new SectionedAdapter(this);
        sections = new ArrayList<Object>();
        pendingUpdates = new ArrayList<HashMap<String, String>>();

        // Request id 105 is how onSuccess recognises the cart query; syncCart uses 107.
        ApiRequest request = SnplatApi.getInstance().queryCart().setRequestId(105);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    /**
     * @see com.dravirel.products.sannong.activity.BaseActivity#onSuccess(int, org.json.JSONObject)
     */
    @Override
    public void onSuccess(int requestId, JSONObject result) {
        dismissDialog();
        if (requestId == 105) {
            try {
                // Any missing key along blockMap.result.dataList, or any later exception, lands in
                // the catch and leaves the cart unfilled.
                ArrayList<HashMap<String, Object>> items = JsonUtils.toMapList(result.getJSONObject("blockMap").getJSONObject("result")
                        .getJSONArray("dataList"));
                populateCart(items);
                sectionAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestId == 107) {
            // Once updateCart succeeds, the recorded counts are dropped so a later syncCart does
            // not resend them.
            pendingUpdates.clear();
        }
    }

    /**
     * All ticket items share one section, which is always inserted at index 0 while merchant
     * sections are appended, so only index 0 needs checking. The stored price is the unit price
     * after discount. For example, price 30 and discount 5 store "25.0", while "oprice" keeps the
     * 30.
     */
    private void addTicketItem(HashMap<String, Object> item) {
        if (sections.size() == 0 || !((HashMap) sections.get(0)).get("merId").equals("ticket")) {
            HashMap<String, Object> section = new HashMap<String, Object>();
            section.put("title", "票券");
            section.put("merId", "ticket");
            section.put("items", new ArrayList<Object>());
            sections.add(0, section);
        }
        HashMap<String, Object> section = (HashMap) sections.get(0);
        ArrayList<Object> items = (ArrayList<Object>) section.get("items");
        HashMap<String, Object> entry = new HashMap<String, Object>();
        entry.put("id", item.get("id"));
        entry.put("title", item.get("name"));
        entry.put("count", "" + item.get("amount"));
        double discount = FormatUtil.toDouble(item.get("discount").toString());
        double price = FormatUtil.toDouble(item.get("price").toString());
        entry.put("price", (price - discount) + "");
        entry.put("oprice", item.get("price"));
        entry.put("discount", item.get("discount"));
        entry.put("merId", item.get("merId"));
        if (item.containsKey("expireTime")) entry.put("expireTime", item.get("expireTime"));
        items.add(entry);
    }

    /**
     * Sections are found by a linear search on merId. String.valueOf turns a missing merId into
     * "null", so all such items share one section. Unlike ticket entries, these entries carry no
     * merId or expireTime.
     */
    private void addMerchantItem(HashMap<String, Object> item) {
        String merID = String.valueOf(item.get("merId"));
        HashMap<String, Object> section = null;
        // 找到是否存在店铺section
        for (int i = 0; i < sections.size(); ++i) {
            HashMap<String, Object> _section = (HashMap<String, Object>) sections.get(i);
            if (merID.equals(_section.get("merId"))) {
                section = _section;
                break;
            }
        }
        // 如果不存在则生成
        if (section == null) {
            section = new HashMap<String, Object>();
            section.put("title", item.get("merchantName"));
            section.put("merId", merID);
            section.put("items", new ArrayList<HashMap<String, Object>>());
            sections.add(section);
        }
        ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) section.get("items");

        HashMap<String, Object> entry = new HashMap<String, Object>();
        entry.put("id", item.get("id"));
        entry.put("title", item.get("name"));
        entry.put("count", "" + item.get("amount"));
        double discount = FormatUtil.toDouble(item.get("discount").toString());
        double price = FormatUtil.toDouble(item.get("price").toString());
        entry.put("price", (price - discount) + "");
        entry.put("oprice", item.get("price"));
        entry.put("discount", item.get("discount"));
        items.add(entry);
    }

    private void populateCart(ArrayList<HashMap<String, Object>> cartItems) {
        // 由于所有item都在一个list里返回，所以根据店铺分拣分成sections
        for (int i = 0; i < cartItems.size(); ++i) {
            HashMap<String, Object> item = cartItems.get(i);
            // An item without "type" makes type.equals throw. onSuccess catches it before any
            // section reaches the adapter.
            String type = (String) item.get("type");
            if (type.equals("1")) { // 1为票券
                addTicketItem(item);
            } else {
                addMerchantItem(item);
            }
        }

        // 把section分组放置到适配器中
        for (int i = 0; i < sections.size(); ++i) {
            HashMap<String, Object> section = (HashMap<String, Object>) sections.get(i);
            String title = (String) section.get("title");
            // The adapter receives the section's own items list, not a copy, so per-row changes to
            // item maps are visible to updateTotal and collectCheckedItems.
            CartItemAdapter adapter = new CartItemAdapter((ArrayList<Object>) section.get("items"), i);
            sectionAdapter.addSection(title, R.layout.view_cart_section_item, sectionClickListener, adapter, section);
        }
        cartListView.setAdapter(sectionAdapter);
    }

    /**
     * Keeps at most one record per id, and the latest count wins. For example, setting id "7" to 2
     * and then to 3 leaves a single record {id 7, count 3}.
     */
    final void updatePendingCount(String id, String count) {
        HashMap<String, String> record = null;
        for (int i = 0; i < pendingUpdates.size(); ++i) {
            HashMap<String, String> _record = pendingUpdates.get(i);
            if (_record.get("id").equals(id)) {
                record = _record;
                break;
            }
        }
        if (record == null) {
            record = new HashMap<String, String>();
            pendingUpdates.add(record);
        }
        record.put("id", id);
        record.put("count", count);
    }

    /**
     * Sums count times the discounted unit price over items whose "checked" is "1"; items without
     * the key are skipped. For example, count "2" at price "25.0" adds 50.0.
     */
    final void updateTotal() {
        Double totalMoney = 0.0;
        for (int i = 0; i < sections.size(); ++i) {
            HashMap<String, Object> section = (HashMap<String, Object>) sections.get(i);
            List<Object> items = (List<Object>) section.get("items");
            for (int j = 0; j < items.size(); ++j) {
                HashMap<String, Object> item = (HashMap<String, Object>) items.get(j);
                if (item.containsKey("checked") && item.get("checked").equals("1")) {
                    Integer count = Integer.parseInt(item.get("count").toString());
                    Double price = Double.parseDouble(item.get("price").toString());
                    Double money = count * price;
                    totalMoney += money;
                }
            }
        }
        totalView.setText(FormatUtil.formatCurrency(totalMoney));
    }

    /**
     * Writes into PayOrderActivity's static pendingGoods one new section map per section that has
     * checked items; sections without checked items are left out. The item maps themselves are the
     * same objects, not copies. Returns false when nothing is checked.
     */
    final boolean collectCheckedItems() {
        PayOrderActivity.pendingGoods = new ArrayList<Object>();
        for (int i = 0; i < sections.size(); ++i) {
            HashMap<String, Object> _section = (HashMap<String, Object>) sections.get(i);
            HashMap<String, Object> section = new HashMap<String, Object>();
            section.put("title", _section.get("title"));
            section.put("merId", _section.get("merId"));

            List<Object> items = (List<Object>) _section.get("items");
            ArrayList<Object> pendingItems = new ArrayList<Object>();
            for (int j = 0; j < items.size(); ++j) {
                HashMap<String, Object> item = (HashMap<String, Object>) items.get(j);
                if (item.containsKey("checked") && item.get("checked").equals("1")) pendingItems.add(item);
            }
            if (pendingItems.size() > 0) {
                section.put("items", pendingItems);
                PayOrderActivity.pendingGoods.add(section);
            }
        }

        return PayOrderActivity.pendingGoods.size() > 0;
    }

    /**
     * Flattens records into indexed keys. Two records give result-0-goodsId, result-0-amount,
     * result-1-goodsId and result-1-amount. Nothing is sent when no record is pending.
     */
    final void syncCart() {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("funcName", "updateCart");
        for (int j = 0; j < pendingUpdates.size(); ++j) {
            HashMap<String, String> record = pendingUpdates.get(j);
            postData.put("result-" + j + "-goodsId", record.get("id"));
            postData.put("result-" + j + "-amount", record.get("count"));
        }
        if (pendingUpdates.size() > 0) {
            ApiRequest request = SnplatApi.getInstance().sendRequest(postData).setRequestId(107);
            sendRequestWithLoading(request, new JsonApiRequest(request.getRequestId(), this), false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Pending counts are pushed once, when the window goes away, rather than on each edit.
        syncCart();
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected SectionedAdapter sectionAdapter;
    /**
     * Each element is a HashMap with "title", "merId" and "items", where "items" is a list of
     * entry maps.
     */
    protected ArrayList<Object> sections;

    View.OnClickListener sectionClickListener = new CartSectionClickListener(this);
    private Handler handler;
    private Runnable refreshTask;
    /**
     * Records hold string "id" and "count"; they are filled by updatePendingCount and emptied
     * after a successful sync.
     */
    private ArrayList<HashMap<String, String>> pendingUpdates;
    private TextView totalView;
    TextView editButton;
    boolean editMode;

    /**
     * One adapter per section. sectionIndex is the section's position in sections, assigned in
     * populateCart.
     */
    public class CartItemAdapter extends BaseAdapter {
        public ArrayList<Object> items;
        public int sectionIndex;

        public CartItemAdapter(ArrayList<Object> items, int sectionIndex) {
            this.items = items;
            this.sectionIndex = sectionIndex;
        }

        /**
         * Returns the enclosing activity; the row listeners are given this adapter rather than the
         * activity.
         */
        CartActivity getActivity() {
            return CartActivity.this;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            HashMap<String, Object> model = (HashMap<String, Object>) items.get(position);
            // Inflates a new row on every call, because convertView is not reused.
            View v = LayoutInflater.from(context).inflate(R.layout.view_cart_item, null);

            ImageView imgCheck = (ImageView) v.findViewById(R.id.check);
            TextView txtDelete = (TextView) v.findViewById(R.id.delete);

            imgCheck.setOnClickListener(new CartItemCheckListener(this, position));
            String idStr = String.valueOf(model.get("id"));
            txtDelete.setOnClickListener(new CartItemDeleteListener(this, idStr, position));

            // Edit mode swaps the check box for the delete button in every row, since getView
            // reads editMode each time.
            if (editMode) {
                imgCheck.setVisibility(View.GONE);
                txtDelete.setVisibility(View.VISIBLE);
            } else {
                imgCheck.setVisibility(View.VISIBLE);
                txtDelete.setVisibility(View.GONE);
            }

            Object checked = model.get("checked");
            if (checked != null && checked.equals("1")) {
                imgCheck.setImageResource(R.drawable.checkbox_checked);
            } else {
                imgCheck.setImageResource(R.drawable.checkbox_normal);
            }

            TextView title = (TextView) v.findViewById(R.id.name);
            title.setText((CharSequence) model.get("title"));

            ImageView btnMinus = (ImageView) v.findViewById(R.id.minus);
            ImageView btnPlus = (ImageView) v.findViewById(R.id.plus);
            EditText input = (EditText) v.findViewById(R.id.count);
            TextView price = (TextView) v.findViewById(R.id.price);
            // The row total is the unit price times the count. For example, "25.0" and "3" display
            // 75.0.
            double unitPrice = Double.parseDouble(((String) model.get("price")).toString());

            input.setText((String) model.get("count"));
            price.setText(FormatUtil.formatCurrency(unitPrice * (Double.parseDouble((String) model.get("count")))));

            // The stepper is built only for its wiring of minus, plus and the input to
            // CartCountListener; the local variable is not kept.
            QuantityStepper stepper = new QuantityStepper(btnMinus, btnPlus, input, new CartCountListener(this, model, unitPrice, price));
            return v;
        }
    }
}
