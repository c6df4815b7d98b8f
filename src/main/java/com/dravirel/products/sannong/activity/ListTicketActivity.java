/*
 * Shows the discount tickets for one order and goods pair, taken from the oid and gid extras,
 * under the title passed in the title extra. Load-more is turned off, and each query fetches the
 * whole set in one reply. onPageData fills the inherited items list. createView marks each ticket
 * as used, expired or neither. A tap opens a local QR code page in WebActivity, built from the
 * ticket's ext2 value.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class ListTicketActivity extends BaseListActivity {
    private String orderId;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListView();
        // Pull-up loading is switched off because loadPage does not send the page index, so every
        // load returns the same full list.
        this.pullListView.setLoadMoreEnabled(false);

        orderId = getIntent().getStringExtra("oid");
        goodsId = getIntent().getStringExtra("gid");
        String title = getIntent().getStringExtra("title");
        setNavTitle(title);
        loadPage(0);
    }

    @Override
    protected void loadPage(int pageIndex) {
        super.prepareLoad(pageIndex);

        // pageIndex only reaches prepareLoad. The server query itself depends solely on orderId,
        // goodsId and the fixed third argument.
        ApiRequest request = SnplatApi.getInstance()
                .queryDiscount(orderId, goodsId, "1").setRequestId(113);
        SessionStore.getInstance().execute(
                request,
                new JsonApiRequest(request.getRequestId(), this, this, this));
    }

    @Override
    public View createView(int position, Object data, View convertView,
            ViewGroup parent) {
        HashMap<String, Object> dataItem = (HashMap<String, Object>) data;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_ticket_item, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.guid);
        // ext2 is both the label text here and the code passed to the QR page in onItemClick.
        tvTitle.setText((String) dataItem.get("ext2"));
        TextView tvExpired = (TextView) convertView.findViewById(R.id.expired);
        // Any usedTimes above zero means used, and then the expiry date is not checked.
        boolean bUsed = FormatUtil.toInteger((String) dataItem.get("usedTimes")) > 0;
        if (bUsed) {
            tvExpired.setText("已使用");
        } else {
            Object timeObj = dataItem.get("expireTime");
            if (timeObj != null) {
                // expireTime is parsed as 14 digits: year, month, day, hour, minute and second. If
                // the time has passed, bUsed is reused to mean expired. A missing or unparsable
                // value leaves it false, so the label stays empty.
                SimpleDateFormat form = new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.CHINA);
                try {
                    Date expireTime = form.parse(timeObj.toString());
                    bUsed = expireTime.before(new Date());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            tvExpired.setText(bUsed ? "已过期" : "");
        }
        // The label is made visible in every case, including when its text is empty.
        tvExpired.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public void onItemClick(int pos) {
        // 跳转到二维码显示页面
        String sCode = (String) ((HashMap<String, Object>) items.get(pos)).get("ext2");
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", "优惠券二维码");
        // The ext2 code is appended unencoded as the code query parameter of the bundled
        // qrcode.html asset.
        intent.putExtra("url", "file:///android_asset/qrcode.html?code="+sCode);
        startActivity(intent);
    }

    @Override
    public void onPageData(int requestId, JSONObject resp) {
        try {
            JSONArray array = resp.getJSONObject("blockMap")
                    .getJSONObject("result").getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> data = JsonUtils
                    .toMapList(array);
            if (state != "2") {
                items.clear();
            }
            items.addAll(data);
            itemAdapter.notifyDataSetChanged();
            // State is set to "0" here directly, because this list never calls handleListResult. A
            // parse failure leaves both items and state unchanged.
            state = "0";
        } catch (JSONException exp) {
        }
    }
}
