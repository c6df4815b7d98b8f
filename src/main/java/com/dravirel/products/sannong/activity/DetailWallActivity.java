/*
 * Shows one wall post: onCreate sends the wall-detail request (id 53). onSuccess first passes each
 * reply to the base class, then tries to fill the title, relative time, contact details, place and
 * HTML text from the first dataList entry. It also sets the favorite state.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.products.sannong.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DetailWallActivity extends BaseDetailActivity {

    private TextView         titleView;
    private ArrayList<HashMap<String, String>> items;
    private TextView         timeView;
    private TextView         contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_detail_car layout, whose detail_contact_address_lbl label is renamed
        // to "地址" (address) below.
        setContentView(R.layout.activity_detail_car);
        // type and id are inherited fields used by the base class's comment and favorite handling.
        type = "22";
        id = getIntent().getStringExtra("nid");
        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        contentView = (TextView) findViewById(R.id.detail_content);
        bindViews();
        ApiRequest req = SnplatApi.getInstance().getWallDetail(id).setRequestId(53);
        sendRequest(req, new JsonApiRequest(req.getRequestId(), this));
    }

    @Override
    public void onSuccess(int requestId, JSONObject response) {
        dismissDialog();
        // Every reply, whatever its id, goes to the base class and then through the parsing below.
        // A reply without blockMap.result.dataList throws there and is caught.
        super.onSuccess(requestId, response);
        try {
            // Reads the first element of dataList; an empty list leaves the page blank.
            HashMap<String, Object> firstData = JsonUtils.toMapList(response
                    .getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList")).get(0);
            shareContent = (String) firstData.get("title");
            titleView.setText(shareContent);
            timeView.setText(FormatUtil.formatRelativeTime((String) firstData.get("releaseTime")));
            // Here the place value goes in as the fourth argument to setContactInfo, which is why
            // the address label is renamed next.
            setContactInfo((String) firstData.get("infoContactUser"), (String) firstData.get("infoContactTel"),
                    (String) firstData.get("infoContactQQ"), (String) firstData.get("place"), null);
            ((TextView)findViewById(R.id.detail_contact_address_lbl)).setText("地址");
            contentView.setText(Html.fromHtml((String) firstData.get("detail")));
            Object favObj = firstData.get("isFavorite");
            if (favObj != null && favObj.equals("1")) {
                favorited = true;
                updateFavoriteIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
