/*
 * Shows one shop item's detail page and lets the user buy it or add it to the cart. onCreate wires
 * the toolbar share, favorite and cart icons, the quantity stepper and the buy and cart buttons,
 * then sends three requests: goods detail (93), a comment preview (23) and merchant info (103).
 * Every reply comes back through onSuccess, which picks a branch by request id and fills the
 * matching views. The goods reply sets finalPrice and itemData, which updateTotalPrice and buyNow
 * read later, and the merchant reply sets merchantScope, which buyNow passes on. buyNow hands its
 * order to PayOrderActivity through that class's static pendingGoods list.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.CommentUtil;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.QuantityStepper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailShopActivity extends BaseDetailActivity {

    private TextView titleView;

    private TextView priceView;

    private TextView   actualPriceView;

    private TextView   originalPriceView;
    private EditText     countEdit;
    private LinearLayout photosContainer;
    /**
     * Comes from the "cid" extra and is used to request merchant info; buyNow first puts it in as
     * merId, then always overwrites it.
     */
    String               companyId;
    private WebView            contentWeb;
    private ViewGroup          commentContainer;
    private TextView           companyNameView;
    private View               commentInfoView;
    private View               commentEmptyView;
    private TextView           companyAddressView;
    private TextView           cartIcon;
    private TextView           shareButton;
    private TextView           favoriteButton;
    private ImageView          callButton;
    /**
     * finalPrice is originalPrice minus discount. All three start at 0.0, so a total computed
     * before the goods reply shows "¥ 0.00".
     */
    private Double             originalPrice = 0.0;
    private Double             discount      = 0.0;
    private Double             finalPrice    = 0.0;
    TextView                   buyButton;
    TextView                   cartButton;
    /**
     * Always prints two decimals and at least one integer digit, so 3.5 becomes "3.50" and 0.456
     * becomes "0.46".
     */
    private DecimalFormat      priceFormat   = new DecimalFormat("#####0.00");
    /**
     * Filled from the merchant reply and null until that reply arrives.
     */
    String                     merchantPhone;
    /**
     * Holds the first dataList entry of the goods reply. It stays null until request 93 succeeds,
     * and buyNow checks for that.
     */
    private HashMap<String, Object> itemData;
    private String merchantScope;
    /**
     * Timestamp of the last accepted add-to-cart tap. addToCart compares it with the current time
     * to drop taps that come too close together.
     */
    private Date lastRequestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_shop);

        // Pans the window when the keyboard opens for the count field, so the layout is not
        // resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // type and id are inherited fields; loadCommentPreview sends both with the comment query.
        type = "101";
        id = getIntent().getStringExtra("nid");
        companyId = getIntent().getStringExtra("cid");
        lastRequestTime = new Date();
        shareButton = (TextView) findViewById(R.id.nar_right);
        if (shareButton != null) {
            shareButton.setText("");
            shareButton.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws a drawable only if its bounds are set, so each icon is
            // sized to its minimum width and height first.
            Drawable d = getResources().getDrawable(R.drawable.icon_bottom_share_white);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            shareButton.setCompoundDrawables(d, null, null, null);
            shareButton.setOnClickListener(new DetailShopShareListener(this));
        }
        // Set before the favorite button is built, so the button starts with the "off" icon.
        favoriteIconRes = R.drawable.icon_bottom_favorite_white_off;
        favoriteButton = (TextView) findViewById(R.id.nar_right2);
        if (favoriteButton != null) {
            favoriteButton.setText("");
            favoriteButton.setVisibility(View.VISIBLE);
            Drawable d = getResources().getDrawable(favoriteIconRes);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            favoriteButton.setCompoundDrawables(d, null, null, null);
            favoriteButton.setOnClickListener(new DetailShopFavoriteListener(this));
        }
        cartIcon = (TextView) findViewById(R.id.nar_right3);
        if (cartIcon != null) {
            cartIcon.setVisibility(View.VISIBLE);
            cartIcon.setText("");
            Drawable d = getResources().getDrawable(R.drawable.icon_cart_white);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            cartIcon.setCompoundDrawables(d, null, null, null);
            cartIcon.setOnClickListener(new DetailShopCartClickListener(this));
        }
        // Puts the favorite button in the inherited favoriteView field; this is null if the layout
        // has no nar_right2.
        favoriteView = favoriteButton;
        companyNameView = (TextView) findViewById(R.id.company_name);
        callButton = (ImageView) findViewById(R.id.company_call);
        callButton.setOnClickListener(new CallClickListener(this));

        companyAddressView = (TextView) findViewById(R.id.company_address);
        photosContainer = (LinearLayout) findViewById(R.id.detail_photos_container);
        contentWeb = (WebView) findViewById(R.id.detail_content);
        originalPriceView = (TextView) findViewById(R.id.oPrice);
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 文字加删除线
        titleView = (TextView) findViewById(R.id.detail_title);
        actualPriceView = (TextView) findViewById(R.id.aPrice);
        priceView = (TextView) findViewById(R.id.price);
        countEdit = (EditText) findViewById(R.id.count);
        ImageView minus = (ImageView) findViewById(R.id.minus);
        ImageView plus = (ImageView) findViewById(R.id.plus);
        // The stepper links the minus and plus images to the count field and reports changes to
        // DetailShopSelectListener. It is created only when the field exists.
        if (countEdit != null) {
            countEdit.clearFocus();
            new QuantityStepper(minus, plus, countEdit, new DetailShopSelectListener(this));
        }

        commentInfoView = findViewById(R.id.comment_info);
        commentEmptyView = findViewById(R.id.comment_empty);

        commentContainer = (ViewGroup) findViewById(R.id.comment_container);
        commentContainer.setOnClickListener(new DetailShopCommentClickListener(this));
        findViewById(R.id.company_container).setOnClickListener(new DetailShopCompanyClickListener(this));



        priceView = (TextView) findViewById(R.id.price);
        buyButton = (TextView) findViewById(R.id.buy);
        buyButton.setOnClickListener(new DetailShopPrimaryActionListener(this));
        cartButton = (TextView) findViewById(R.id.cart);
        cartButton.setOnClickListener(new DetailShopSecondaryActionListener(this));
        // Each of the three replies is told apart by its request id in onSuccess, not by the order
        // in which it arrives.
        loadGoodsDetail();
        loadCommentPreview();
        loadMerchantInfo();
    }

    /**
     * Multiplies finalPrice by the count typed in the field. For example, 10.5 × "3" shows "¥
     * 31.50". Empty or non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    final void updateTotalPrice() {
        Integer count = Integer.valueOf(countEdit.getText().toString());
        Double total = finalPrice * count;
        priceView.setText("\u00A5 " + priceFormat.format(total));
    }

    private void loadGoodsDetail() {
        // Request id 93 sends the reply to the goods branch of onSuccess.
        ApiRequest req = SnplatApi.getInstance().getGoodsDetail(id).setRequestId(93);
        sendRequest(req, new JsonApiRequest(req.getRequestId(), this));
    }

    private void loadCommentPreview() {
        // onSuccess reads only the first comment of this reply, as a preview.
        ApiRequest req = SnplatApi.getInstance().queryComments(0, 1, id, type, null).setRequestId(23);
        sendRequestWithLoading(req, new JsonApiRequest(req.getRequestId(), this, this, this), false);
    }

    private void loadMerchantInfo() {
        // Looks up the merchant by companyId; the reply is handled under id 103.
        ApiRequest req = SnplatApi.getInstance().getMerchantInfo(companyId).setRequestId(103);
        sendRequest(req, new JsonApiRequest(req.getRequestId(), this, this, this));
    }

   
    final void addToCart() {
        if (!redirectIfNotLoggedIn()) {
            Date now = new Date();
            // ignore repeated taps within one second
            if (lastRequestTime != null && now.getTime() - lastRequestTime.getTime() >= 1000) {
                // The clock starts in onCreate, so taps in the first second after opening are
                // dropped too.
                lastRequestTime = now;
                // Sends the item id and the count text exactly as typed; the reply (id 106) is
                // shown as a toast.
                ApiRequest req = SnplatApi.getInstance()
                        .addToCart(id, countEdit.getText().toString()).setRequestId(106);
                sendRequestWithLoading(req, new JsonApiRequest(req.getRequestId(), this, this, this),
                                       false);
            }
        }
    }

    /**
     * dismissDialog runs first so the loading dialog closes whichever request replied. Each branch
     * catches its own exceptions and prints them, leaving the views as they were.
     */
    @Override
    public void onSuccess(int requestId, JSONObject response) {
        dismissDialog();
        // Ids 21 and 22 go to the base class. No other id here reaches super.
        if (requestId == 21
                || requestId == 22) {
            super.onSuccess(requestId, response);
        } else if (requestId == 93) {
            try {
                // Path blockMap.result.dataList, first element. An empty list makes get(0) throw,
                // which is caught below and leaves the page unfilled.
                itemData = JsonUtils.toMapList(response
                        .getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList")).get(0);
                shareContent = itemData.get("name").toString();
                titleView.setText(shareContent);
                // The ext2 value and photosContainer are handed to FormatUtil.fillImageViews to
                // fill the photo strip.
                FormatUtil.fillImageViews(itemData.get("ext2").toString(), photosContainer, context);
                // Loaded with a base URL so that the HTML is taken as is, not as URL-encoded data.
                contentWeb.loadDataWithBaseURL(null, (String) itemData.get("content"), "text/html", "UTF-8", null);
                originalPrice = Double.valueOf(itemData.get("price").toString());
                // An empty discount counts as 0 and hides the struck-through original price. If
                // the discount key is missing, toString throws before finalPrice is computed.
                if (FormatUtil.isEmpty(itemData.get("discount").toString())) {
                    discount = 0.0;
                    originalPriceView.setVisibility(View.GONE);
                } else {
                    discount = Double.valueOf(itemData.get("discount").toString());
                }

                // Example: price "12.5" and discount "2" give finalPrice 10.5, so aPrice shows "¥
                // 10.50" and oPrice shows "¥ 12.50".
                finalPrice = originalPrice - discount;
                actualPriceView.setText("\u00A5 " + priceFormat.format(finalPrice));
                originalPriceView.setText("\u00A5 " + priceFormat.format(originalPrice));
                // Recomputes the total from the new finalPrice and the current count.
                updateTotalPrice();
                
                Object favObj = itemData.get("isFavorite");
                // Only a value equal to the string "1" marks the item as favorited; any other
                // value leaves the inherited flag unchanged.
                if (favObj != null && favObj.equals("1")) {
                    favorited = true;
                    updateFavoriteIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestId == 23) {
            try {
                JSONArray data = response.getJSONObject("blockMap")
                        .getJSONObject("comments").getJSONArray("dataList");
                // If there is at least one comment, the empty placeholder is swapped for the info
                // view and filled from the first comment. Otherwise the container's click listener
                // is removed, so tapping it does nothing.
                if (data.length() >= 1) {
                    JSONObject commentObj = (JSONObject) data.get(0);
                    commentEmptyView.setVisibility(View.GONE);
                    commentInfoView.setVisibility(View.VISIBLE);
                    CommentUtil.fillCommentView(commentContainer, commentObj);
                } else {
                    commentContainer.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestId == 103) {
            try {
                JSONObject merchantObj = response.getJSONObject("blockMap").getJSONObject("merchant");
                if (merchantObj != null) {
                    JSONArray merchants = merchantObj.getJSONArray("dataList");

                    // Takes the first merchant's name, address, phone and scope; buyNow later
                    // passes merchantScope to PayOrderActivity.
                    if (merchants.length() >= 1) {
                        JSONObject merchantInfo = (JSONObject) merchants.get(0);
                        companyNameView.setText(JsonUtils.getStringOrEmpty(merchantInfo, "name"));
                        companyAddressView.setText(JsonUtils.getStringOrEmpty(merchantInfo, "address"));
                        merchantPhone = JsonUtils.getStringOrEmpty(merchantInfo, "phone");
                        merchantScope = JsonUtils.getStringOrEmpty(merchantInfo, "scope");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestId == 106) {
            try {
                // Shows the server's "msg" text. If msg is missing, a JSONException is printed and
                // no toast appears.
                String msg = response.getString("msg");
                showToast(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.login_layout_title;
    }

    /**
     * Builds a one-merchant, one-item order and opens PayOrderActivity, only when
     * redirectIfNotLoggedIn() returns false. It needs itemData from request 93; until that has
     * arrived, a tap does nothing.
     */
    final void buyNow() {
        if (!redirectIfNotLoggedIn() && itemData != null) {
            HashMap<String, Object> merchant = new HashMap<String, Object>();
            merchant.put("title", companyNameView.getText().toString());
            merchant.put("merId", companyId);
            List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> item = new HashMap<String, Object>();
            // Type "1" sets merId to "ticket" and carries expireTime when present; any other type
            // uses the item's merchantId. Either way, the companyId put above is replaced.
            if (((String) itemData.get("type")).equals("1")) {
                merchant.put("merId", "ticket");
                if (itemData.containsKey("expireTime")) {
                    item.put("expireTime", itemData.get("expireTime"));
                }
            } else {
                merchant.put("merId", itemData.get("merchantId"));
            }
            item.put("id", itemData.get("id"));
            item.put("title", itemData.get("name"));
            item.put("count", countEdit.getText().toString());
            // The item price is stored as price minus discount, turned into a string: "12.5" and
            // "2" give "10.5". oprice and discount keep their raw values.
            double discount = FormatUtil.toDouble(itemData.get("discount").toString());
            double price = FormatUtil.toDouble(itemData.get("price").toString());
            item.put("price", price - discount + "");
            item.put("oprice", itemData.get("price"));
            item.put("discount", itemData.get("discount"));
            
            items.add(item);
            merchant.put("items", items);
            // Replaces the static list with a new one holding only this merchant, so any earlier
            // pending order is dropped.
            PayOrderActivity.pendingGoods = new ArrayList<Object>();
            PayOrderActivity.pendingGoods.add(merchant);
            Intent intent = new Intent(context, PayOrderActivity.class);
            intent.putExtra("sourceAddressCode", merchantScope);
            // Records this class in PayResultActivity's static nextActivityClass before the
            // payment screen starts.
            PayResultActivity.nextActivityClass = DetailShopActivity.class;
            startActivity(intent);
        }
    }
}
