/*
 * Shows a paged list of comments for one target, identified by the nid and type extras. The
 * activity uses its own activity_comment layout. loadPage sends the comment query with a loading
 * dialog. onSuccess takes only requestId 23, hands the reply to onPageData, then ends both pull
 * directions of the list. onPageData refills or extends the inherited items list, which createView
 * renders as icon, name line, text and relative time.
 */
package com.dravirel.products.sannong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListShopCommentActivity extends BaseListActivity{
    /**
     * Both fields are replaced in onCreate by the nid and type extras, before the first query uses
     * them.
     */
    protected String articleId = "";
    protected String commentType = "";
    TextView textView;
    Handler handler;
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both extras are read before loadPage(0), because queryComments sends articleId and
        // commentType with every page.
        articleId = getIntent().getStringExtra("nid");
        commentType = getIntent().getStringExtra("type");
        initListView();
        loadPage(0);
    }

    @Override
    protected void initLayout() {
        // This override supplies the comment screen's layout in place of the base list layout.
        setContentView(R.layout.activity_comment);
    }
    
    @Override
    public View createView (int position, Object data, View convertView, ViewGroup parent) {
        HashMap<String, Object> dataItem = (HashMap<String, Object>) data;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_shop_comment_item, null);
        }
        
        ImageView icon = (ImageView) convertView.findViewById(R.id.comment_icon);
        TextView tvName = (TextView) convertView.findViewById(R.id.comment_name);
        TextView tvDetail = (TextView) convertView.findViewById(R.id.comment_detail);
        TextView tvTime = (TextView) convertView.findViewById(R.id.comment_time);
        
        // A non-blank icon path, after trimming, is loaded relative to SnplatApi.baseUrl.
        // Otherwise the icon view is hidden, so a recycled row loses the previous image.
        if (dataItem.containsKey("icon") && dataItem.get("icon") != null && ((String)dataItem.get("icon")).trim().length() > 0) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + (String)dataItem.get("icon"), icon, DeviceUtils.getLoadingOptions());
        }else {
            icon.setVisibility(View.GONE);
        }
        
        
        // The name line joins dispayName and address, each followed by a space, and skips either
        // one when it is missing. For example, dispayName "user1" with address "town" gives "user1
        // town ", and with no address it gives "user1 ".
        String name = "";
        if (dataItem.containsKey("dispayName") && dataItem.get("dispayName") != null){
            name += (String) dataItem.get("dispayName") + " ";
        }
        if (dataItem.containsKey("address") && dataItem.get("address") != null){
            name += (String) dataItem.get("address") + " ";
        }
        tvName.setText(name);
        
        if (dataItem.containsKey("content") && dataItem.get("content") != null){
            tvDetail.setText((String)dataItem.get("content"));
        }else {
            tvDetail.setText("");
        }
        
        // The comment time is shown as relative text via formatRelativeTime. A missing time clears
        // the label so a recycled row shows nothing stale.
        if (dataItem.containsKey("time") && dataItem.get("time") != null){
            tvTime.setText(FormatUtil.formatRelativeTime((String)dataItem.get("time")));
        }else {
            tvTime.setText("");
        }
        
        return convertView;
    }

    @Override
    protected void loadPage(int pageIndex) {
        super.prepareLoad(pageIndex);

        // The query uses the page index, the page size, the target id, the comment type and
        // lastTime, under request id 23.
        ApiRequest request = SnplatApi.getInstance().queryComments(pageIndex, SessionStore.pageSize, articleId, commentType, lastTime)
                .setRequestId(23);
        sendRequestWithLoading(request, new JsonApiRequest(request.getRequestId(), this, this, this), false);
    }

    @SuppressLint("NewApi")
	@Override
    public void onSuccess (int requestId, JSONObject resp) {
        // The dialog is dismissed for every reply. Only id 23 updates the list and stops the
        // pull-down and pull-up refresh indicators.
        dismissDialog();
        if (requestId == 23) {
            onPageData(requestId, resp);
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onPageData (int requestId, JSONObject resp) {
        // length stays 0 when parsing fails, so handleListResult still runs, with a count of zero,
        // for a malformed reply.
        int length = 0;
        try {
            JSONArray array = resp.getJSONObject("blockMap").getJSONObject("comments").getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> data = JsonUtils.toMapList(array);

            // With state "2", the page is appended to the existing comments. Any other state
            // replaces them.
            if (state != "2") {
                items.clear();
            }
            items.addAll(data);
            itemAdapter.notifyDataSetChanged();
            length = array.length();
        } catch (JSONException exp) {
        }
        
        super.handleListResult(resp, length);
    }
    
}
