/*
 * Shows one supply-and-demand listing: onCreate sends the detail request (id 29) plus the
 * inherited advert and comment loads. onSuccess fills the title, relative time, place, contact
 * details and HTML text from the first dataList entry. It then builds up to four photo views from
 * slots ext1 to ext4. Each photo view carries its index into photoUrls as its tag and shares one
 * click listener. Replies with any other id go to the base class.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.products.sannong.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/*
 * 供求信息
 */

public class DetailSupplyActivity extends BaseDetailActivity {

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private TextView addressView;
    private LinearLayout photosContainer;
    /**
     * Full image URLs in the order their views were added, so a photo view's tag is the position
     * of its URL here.
     */
    ArrayList<String> photoUrls;
    /**
     * One listener, built with this activity, is shared by every photo view; the views are told
     * apart only by their tags.
     */
    private View.OnClickListener photoClickListener = new DetailSupplyImageClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_supply);
        // type and id are inherited fields used by the base class's comment and favorite handling.
        type = "2_1";
        id = getIntent().getStringExtra("nid");
        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        contentView = (TextView) findViewById(R.id.detail_content);
        addressView = (TextView) findViewById(R.id.detail_addr);
        photosContainer = (LinearLayout) findViewById(R.id.detail_photos_container);
        bindViews();
        // Request id 29 sends the reply to the detail branch of onSuccess.
        ApiRequest req = SnplatApi.getInstance().queryInfoDetail(id).setRequestId(29);
        sendRequest(req, new JsonApiRequest(req.getRequestId(), this));
        loadAdvert();
        loadComments();
    }

    @Override
    public void onSuccess(int requestId, JSONObject response) {
        dismissDialog();
        if (requestId == 29) {
            try {
                // Reads the first element of dataList; an empty list leaves the page blank.
                HashMap<String, Object> firstData = JsonUtils.toMapList(response
                        .getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList")).get(0);
                shareContent = (String) firstData.get("infoTitle");
                titleView.setText(shareContent);
                timeView.setText(FormatUtil.formatRelativeTime((String) firstData.get("releaseTime")));
                addressView.setText((String) firstData.get("place"));
                // Passes the contact name, phone and QQ; the last two parameters are given null.
                setContactInfo((String) firstData.get("infoContactUser"), (String) firstData.get("infoContactTel"),
                        (String) firstData.get("infoContactQQ"), null, null);
                // Html.fromHtml turns the HTML detail into styled text for a plain TextView.
                contentView.setText(Html.fromHtml((String) firstData.get("infoDetail")));

                Object favObj = firstData.get("isFavorite");
                if (favObj != null && favObj.equals("1")) {
                    favorited = true;
                    updateFavoriteIcon();
                }

                // Rebuilt on each detail reply. Example: with only ext2 and ext4 filled, the ext2
                // view gets tag 0 and the ext4 view gets tag 1, and the list ends with two URLs.
                photoUrls = new ArrayList<String>();

                // Slots ext1 to ext4 are tried in order, and missing or whitespace-only values are
                // skipped. Each view's tag is the index its URL gets in photoUrls.
                if (firstData.containsKey("ext1") && firstData.get("ext1").toString().trim().length() > 0) {
                    String photo = firstData.get("ext1").toString();
                    UrlPhotoItemView imgView = new UrlPhotoItemView(this);
                    photosContainer.addView(imgView);
                    imgView.setTag(photoUrls.size());
                    imgView.setOnClickListener(photoClickListener);
                    // The stored values are paths joined to SnplatApi.baseUrl; the same full URL
                    // is shown here and saved in photoUrls.
                    ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + photo,
                            imgView.getPhotoView(), DeviceUtils.getLeftPlaceholderOptions());
                    photoUrls.add(SnplatApi.baseUrl + photo);
                }

                if (firstData.containsKey("ext2") && firstData.get("ext2").toString().trim().length() > 0) {
                    String photo = firstData.get("ext2").toString();
                    UrlPhotoItemView imgView = new UrlPhotoItemView(this);
                    photosContainer.addView(imgView);
                    imgView.setTag(photoUrls.size());
                    imgView.setOnClickListener(photoClickListener);
                    ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + photo,
                            imgView.getPhotoView(), DeviceUtils.getLeftPlaceholderOptions());
                    photoUrls.add(SnplatApi.baseUrl + photo);
                }

                if (firstData.containsKey("ext3") && firstData.get("ext3").toString().trim().length() > 0) {
                    String photo = firstData.get("ext3").toString();
                    UrlPhotoItemView imgView = new UrlPhotoItemView(this);
                    photosContainer.addView(imgView);
                    imgView.setTag(photoUrls.size());
                    imgView.setOnClickListener(photoClickListener);
                    ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + photo,
                            imgView.getPhotoView(), DeviceUtils.getLeftPlaceholderOptions());
                    photoUrls.add(SnplatApi.baseUrl + photo);
                }

                if (firstData.containsKey("ext4") && firstData.get("ext4").toString().trim().length() > 0) {
                    String photo = firstData.get("ext4").toString();
                    UrlPhotoItemView imgView = new UrlPhotoItemView(this);
                    // In this slot the tag is set before addView; the tag is still
                    // photoUrls.size() at that moment, so the index matches.
                    imgView.setTag(photoUrls.size());
                    photosContainer.addView(imgView);
                    imgView.setOnClickListener(photoClickListener);
                    ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + photo,
                            imgView.getPhotoView(), DeviceUtils.getLeftPlaceholderOptions());
                    photoUrls.add(SnplatApi.baseUrl + photo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onSuccess(requestId, response);
        }
    }

}
