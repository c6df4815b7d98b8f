/*
 * Lets the user write one comment, with a 1–5 star score and an anonymity flag, for every good in
 * an order. The goods come from DetailOrderActivity.sharedItems and are listed with their line
 * totals above a footer form; both pull gestures are off. submitComment sends one indexed set of
 * fields per good, all with the same text, flag, type "101" and score, as request 24. On success,
 * onSuccess requests the order detail as request 102 and shows the server's "msg" with
 * OrderListOpenListener.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.CommentUtil;
import com.dravirel.util.Constants;
import com.dravirel.util.DensityUtil;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;

import java.util.HashMap;

import org.json.JSONObject;

/***
 * 对订单中的商品进行评论
 * 
 * 
 */

public class CommentOrderActivity extends BaseListActivity {

    private EditText contentInput;
    private View footerView;
    TextView anonymousView;
    LinearLayout starContainer;

    private SegmentedGroup starSegments;
    private String nodeId;
    private String commentType;
    private View commentButton;

    /**
     * @see com.dravirel.products.sannong.activity.BaseListActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "101" is sent as the comment type for every good in submitComment.
        this.commentType = "101";
        nodeId = getIntent().getStringExtra("nid");

        footerView = View.inflate(this, R.layout.activity_comment_order, null);

        initListView();
        pullListView.setLoadMoreEnabled(false);
        pullListView.setRefreshEnabled(false);
        // The adapter is cleared before adding the footer, and set again afterwards so the footer
        // is wrapped in.
        listView.setAdapter(null);
        listView.addFooterView(footerView);

        listView.setAdapter(itemAdapter);
        // Adds 20 dp of padding at the top and bottom, converted to pixels for this screen.
        findViewById(R.id.listViewRoot).setPadding(0, DensityUtil.dpToPx(context, 20.0F), 0, DensityUtil.dpToPx(context, 20.0F));

        // Goods are copied once from the static shared list at creation. If it is empty, nothing
        // is listed and submitComment posts no comment fields.
        items.addAll(DetailOrderActivity.sharedItems);
        itemAdapter.notifyDataSetChanged();

        commentButton = footerView.findViewById(R.id.comment);
        commentButton.setOnClickListener(new CommentConfirmListener(this));
        contentInput = (EditText) footerView.findViewById(R.id.comment_content);
        anonymousView = (TextView) footerView.findViewById(R.id.anonymous);
        // The tag holds the anonymity flag as a string and starts at "0". submitComment sends
        // whatever the tag holds at that moment.
        anonymousView.setTag("0");
        anonymousView.setOnClickListener(new CommentCheckboxListener(this));

        starContainer = (LinearLayout) footerView.findViewById(R.id.starContainer);
        starSegments = (SegmentedGroup) footerView.findViewById(R.id.segmented);
        starSegments.setAllColors(Color.rgb(0x5d, 0xcb, 0xc9), Color.WHITE, R.color.color_gray_normal);
        starSegments.setOnCheckedChangeListener(new CommentScoreListener(this));

        // The stars are first drawn from starScore's initial value of 5.
        CommentUtil.setStarRating(starContainer, starScore);
    }

    /**
     * Maps the five segment ids to scores 1 to 5; any other id gives 0.
     */
    final int starsForSegment(int id) {
        if (id == R.id.seg_star1) return 1;
        else if (id == R.id.seg_star2) return 2;
        else if (id == R.id.seg_star3) return 3;
        else if (id == R.id.seg_star4) return 4;
        else if (id == R.id.seg_star5) return 5;
        return 0;
    }

    /**
     * @see com.dravirel.products.sannong.activity.BaseListActivity#createView(int, java.lang.Object, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View createView(int position, Object item, View convertView, ViewGroup parent) {
        HashMap<String, Object> model = (HashMap<String, Object>) item;
        View v = null;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.view_pay_order_item, null);
        } else {
            v = convertView;
        }

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(model.get("name").toString());

        Double price = FormatUtil.toDouble(model.get("price").toString());
        Double discount = FormatUtil.toDouble(model.get("discount").toString());
        // Values are read with toString(), so a missing "name", "price", "discount" or "amount"
        // throws here.
        Integer amount = FormatUtil.toInteger(model.get("amount").toString());

        TextView count = (TextView) v.findViewById(R.id.count);
        count.setText(amount + "");
        TextView amountView = (TextView) v.findViewById(R.id.amount);

        // The line total is (price − discount) × amount. For example, price 30, discount 5 and
        // amount 2 show "50.0".
        amountView.setText((price - discount) * amount + "");
        return v;
    }

    protected void submitComment() {
        String content = contentInput.getText().toString();
        if (content == null || content.trim().length() == 0) {
            showToast(Constants.MESSAGE_01);
            return;
        }

        HashMap<String, String> postData = new HashMap<String, String>();
        // Each good gets keys indexed by its position, such as comments-0-id, comments-0-contents,
        // comments-0-isAnony, comments-0-type and comments-0-score.
        for (int s = 0; s < items.size(); ++s) {
            HashMap<String, Object> item = (HashMap<String, Object>) items.get(s);
            postData.put("comments-" + s + "-id", (String) item.get("goodsId"));
            postData.put("comments-" + s + "-contents", content);
            postData.put("comments-" + s + "-isAnony", (String) anonymousView.getTag());
            postData.put("comments-" + s + "-type", this.commentType);
            postData.put("comments-" + s + "-score", starScore + "");
        }
        ApiRequest request = SnplatApi.getInstance().addCommentsFromMap(postData).setRequestId(24);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    /**
     * 提交评论之后重新回到订单页面
     */
    private void loadOrder() {
        ApiRequest request = SnplatApi.getInstance().getOrderDetail(nodeId).setRequestId(102);
        sendRequestWithLoading(request, new JsonApiRequest(request.getRequestId(), this), false);
    }

    /**
     * @see com.dravirel.products.sannong.activity.BaseListActivity#onSuccess(int, org.json.JSONObject)
     */
    @Override
    public void onSuccess(int requestId, JSONObject result) {
        // Only request 24 is handled here. It starts the order reload, closes the loading dialog
        // and shows the server's message.
        if (requestId == 24) {
            loadOrder();
            dismissDialog();
            showConfirmDialog(JsonUtils.getStringOrEmpty(result, "msg"), new OrderListOpenListener(this));
        }
    }

    /**
     * Starts at 5 to match the initial star display; submitComment sends the value it holds when
     * called.
     */
    int starScore = 5;

}
