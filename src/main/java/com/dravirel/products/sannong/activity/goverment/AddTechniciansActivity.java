/*
 * Technician registration screen. onCreate only sets the layout. onActivityResult copies a
 * returned name into nameView. onSuccess fills the time, place, contact and detail views from the
 * first record of a server response.
 */
package com.dravirel.products.sannong.activity.goverment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.BaseActivity;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技工注册页面
 */
public class AddTechniciansActivity extends BaseActivity {

    private TextView titleView;
    private TextView nameView;
    private TextView releaseTimeView;
    private TextView countView;
    private TextView numberView;
    private TextView placeView;
    private TextView descriptionView;
    private TextView contactUserView;
    private TextView contactPhoneView;
    private TextView contactQqView;
    private TextView detailView;
    private LinearLayout containerLayout;
    private ArrayList<String> selectedNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_technician);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 together with result code 0 is handled. A null intent or an empty
        // name leaves the current text as it is.
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                String name = data.getStringExtra("name");
                if (!FormatUtil.isEmpty(name)) {
                    nameView.setText(name);
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        // The dialog is dismissed before parsing, so it closes even when the response cannot be
        // read.
        dismissDialog();
             try {
                 JSONObject blocks = json.getJSONObject("blockMap");
                 JSONObject result = blocks.getJSONObject("result");
                 ArrayList<HashMap<String, Object>> infoMaps = JsonUtils.toMapList(result.getJSONArray("dataList"));
                 // Only the first record is used. An empty dataList makes get(0) throw, and the
                 // JSONException handler does not catch that.
                 HashMap<String, Object> map = infoMaps.get(0);
                 String releaseTime = (String) map.get("releaseTime");
                 // releaseTime is shown in the relative form that FormatUtil produces, not as the
                 // raw server string.
                 releaseTimeView.setText(FormatUtil.formatRelativeTime(releaseTime));
                 String place = (String) map.get("place");
                 placeView.setText(place);
                 String contactUser = (String) map.get("infoContactUser");
                 // Each contact value follows a fixed label. A missing key shows the text null
                 // after the label, because string concatenation turns null into "null".
                 contactUserView.setText("联系人:  " + contactUser);
                 String contactPhone = (String) map.get("infoContactTel");
                 contactPhoneView.setText("电  话:  " + contactPhone);
                 String contactQq = (String) map.get("infoContactQQ");
                 contactQqView.setText("Q     Q:  " + contactQq);
                 String detail = (String) map.get("infoDetail");
                 // infoDetail is parsed as HTML, so its tags are rendered rather than shown as
                 // text.
                 detailView.setText(Html.fromHtml(detail));
             } catch (JSONException e) {
                 e.printStackTrace();
             }
    }

}
