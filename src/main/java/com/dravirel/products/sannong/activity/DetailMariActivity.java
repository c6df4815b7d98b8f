/*
 * Shows a profile fetched by the id in the intent's "nid" extra: photo, gender, age, weight,
 * height, income, HTML description and contact details. onCreate sets the inherited type and id
 * fields, finds the views, sends request id 63 and loads comments. onSuccess fills the views from
 * the first row of the reply, relabels the address field, loads the photo when an icon path is
 * present and sets the favorite state. It passes other request ids to the base class.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.products.sannong.R;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailMariActivity extends BaseDetailActivity {

    private ImageView headImage;
    private TextView genderView;
    private TextView weightView;
    private TextView ageView;
    private TextView tallView;
    private TextView incomeView;
    private TextView recommendView;
    
    private String imageUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_detail_mari);

        type = "17";
        id = getIntent().getStringExtra("nid");

        headImage = (ImageView) findViewById(R.id.detail_head);
        genderView = (TextView) findViewById(R.id.detail_gender);
        weightView = (TextView) findViewById(R.id.detail_weight);
        ageView = (TextView) findViewById(R.id.detail_age);
        tallView = (TextView) findViewById(R.id.detail_tall);
        incomeView = (TextView) findViewById(R.id.detail_income);
        recommendView = (TextView) findViewById(R.id.detail_recommend);
        
        bindViews();

        ApiRequest request = SnplatApi.getInstance().getMariDetail(id).setRequestId(63);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
        
        loadComments();
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        dismissDialog();
        // Replies with other ids go to the base class; any exception while parsing or casting is
        // caught and printed.
        if (requestId == 63) {
            try {
                JSONObject block = json.getJSONObject("blockMap").getJSONObject("result");
                JSONArray dataList = block.getJSONArray("dataList");
                ArrayList<HashMap<String, Object>> rows = JsonUtils.toMapList(dataList);
                // Only the first row is used; an empty dataList throws here, the catch handles it,
                // and the page stays blank.
                HashMap<String, Object> item = rows.get(0);

                shareContent = (String) item.get("title");
                
                genderView.setText((String)item.get("gender"));
                // Units are added to the raw strings, e.g. age "25" shows as "25 岁" and weight
                // "60" as "60 公斤".
                ageView.setText((String)item.get("age") + " 岁");
                weightView.setText((String)item.get("weight") + " 公斤");
                tallView.setText((String)item.get("tall") + " cm");
                incomeView.setText((String)item.get("income"));
                recommendView.setText(Html.fromHtml((String) item.get("detail")));
                
                String infoContactUser = (String) item.get("infoContactUser");
                String infoContactTel = (String) item.get("infoContactTel");
                String infoContactQQ = (String) item.get("infoContactQQ");
                // The row's "place" field is used as the contact address.
                String infoContactAddress = (String) item.get("place");
                
                // The two lines after this call set the address label text and the field hint to
                // "地址", replacing anything this call put there.
                setContactInfo(infoContactUser, infoContactTel, infoContactQQ, infoContactAddress, null);
                
                ((TextView)findViewById(R.id.detail_contact_address_lbl)).setText("地址");
                ((TextView)findViewById(R.id.detail_contact_address)).setHint("地址");
                
                // The photo loads only when the icon path is not blank, e.g. "/img/a.jpg" becomes
                // SnplatApi.baseUrl followed by "/img/a.jpg"; otherwise headImage keeps the
                // visibility set in the layout.
                if (item.containsKey("icon") && item.get("icon").toString().trim().length() > 0) {
                    imageUrl = SnplatApi.baseUrl + item.get("icon").toString();
                    headImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageUrl, headImage, DeviceUtils.getLeftPlaceholderOptions());
                }
                
                Object isFavorite = item.get("isFavorite");
                // Only "1" sets favorited and refreshes the icon; any other value leaves it
                // unchanged.
                if (isFavorite != null && isFavorite.equals("1")) {
                    favorited = true;
                    updateFavoriteIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else super.onSuccess(requestId, json);
    }
}
