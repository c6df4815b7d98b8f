/*
 * Lists comments for the node named by the "nid" and "type" intent extras, with a posting form
 * added as the list header. loadPage sends request 23 with page, page size, node, type and
 * lastTime. onSuccess passes that result to onPageData, which replaces or appends items and then
 * hands the page size to the base class's handleListResult. submitComment checks the text, sends
 * request 24 with an anonymity flag, and on success shows the server's "msg" in a confirm dialog.
 */
package com.dravirel.products.sannong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对某个节点，如某个商品
 * 
 * 
 */

public class CommentActivity extends BaseListActivity {

    protected String nodeId = "";
    protected String commentType = "";

    /**
     * @see com.dravirel.products.sannong.activity.BaseListActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras replace the "" defaults and are sent with every page request and every new
        // comment.
        nodeId = getIntent().getStringExtra("nid");
        commentType = getIntent().getStringExtra("type");

        View formView = View.inflate(this, R.layout.view_comment, null);
        contentInput = (EditText) formView.findViewById(R.id.comment_content);
        submitButton = (TextView) formView.findViewById(R.id.btnComment);
        anonymousCheck = (CheckBox) formView.findViewById(R.id.comment_check);

        // 初始化提交按钮
        submitButton.setOnClickListener(new CommentSubmitListener(this));
        initListView();
        // Clearing the adapter first lets addHeaderView run on Android versions that reject
        // headers added while a plain adapter is set. Setting the adapter again then wraps it with
        // the header.
        listView.setAdapter(null);
        listView.addHeaderView(formView);
        listView.setAdapter(itemAdapter);

        // Page 0 is the first load.
        loadPage(0);// 打开加载数据
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_comment);
    }

    /**
     * @see com.dravirel.products.sannong.activity.BaseListActivity#createView(int, java.lang.Object, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View createView(int position, Object item, View convertView, ViewGroup parent) {
        // convertView is reused when present, so every field shown on the row is rewritten only by
        // the branches below.
        HashMap<String, Object> model = (HashMap<String, Object>) item;
        View v = null;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.view_img_hint_content_time, null);
        } else {
            v = convertView;
        }

        ImageView iconView = (ImageView) v.findViewById(R.id.listitem_comment_img);
        TextView name = (TextView) v.findViewById(R.id.listitem_comment_name);
        TextView content = (TextView) v.findViewById(R.id.listitem_comment_content);
        TextView time = (TextView) v.findViewById(R.id.listitem_comment_time);

        // 加载显示头像到页面
        if (model.containsKey("icon") && model.get("icon") != null && ((String) model.get("icon")).trim().length() > 0) {
            iconView.setVisibility(View.VISIBLE);
            String requestUrl = SnplatApi.baseUrl + (String) model.get("icon");
            ImageLoader.getInstance().displayImage(requestUrl, iconView, DeviceUtils.getLeftPlaceholderOptions());
        } else {
            iconView.setVisibility(View.GONE);
        }

        // 显示用户姓名+地点
        String displayName = "";
        // Name and address are joined with a trailing space after each. For example, "name" and
        // "city" give "name city ", and if both are missing the text is "".
        if (model.containsKey("dispayName") && model.get("dispayName") != null) {
            displayName += (String) model.get("dispayName") + " ";
        }

        if (model.containsKey("address") && model.get("address") != null) {
            displayName += (String) model.get("address") + " ";
        }
        name.setText(displayName);

        // 评论内容
        if (model.containsKey("content") && model.get("content") != null) {
            content.setText((String) model.get("content"));
        }

        // 时间
        if (model.containsKey("time") && model.get("time") != null) {
            String timeStr = (String) model.get("time");
            time.setText(FormatUtil.formatRelativeTime(timeStr));
        }
        return v;
    }

    /**
     * 页面加载函数
     * 
     * @param page
     */
    @Override
    protected void loadPage(int page) {
        // Base-class preparation for the page runs before the request; lastTime is sent along with
        // the page number.
        super.prepareLoad(page);
        ApiRequest request = SnplatApi.getInstance()
                .queryComments(page, SessionStore.pageSize, nodeId, commentType, lastTime)
                .setRequestId(23);

        sendRequestWithLoading(request, new JsonApiRequest(request.getRequestId(), this, this, this), false);
    }

    EditText contentInput;
    private TextView submitButton;
    CheckBox anonymousCheck;
    Handler handler;
    TextView headerText;

    /**
     * Empty or whitespace-only text shows MESSAGE_01 and sends nothing. The anonymity flag is sent
     * as "1" when the box is checked, otherwise "0".
     */
    protected void submitComment() {
        String content = contentInput.getText().toString();
        if (content == null || content.trim().length() == 0) {
            showToast(Constants.MESSAGE_01);
            return;
        }
        String is_anony = "0";
        // 匿名信息
        if (anonymousCheck.isChecked()) {
            is_anony = "1";
        }

        ApiRequest request = SnplatApi.getInstance().addComments(nodeId, commentType, content, is_anony)
                .setRequestId(24);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    /**
     * @see com.dravirel.products.sannong.activity.BaseListActivity#onSuccess(int, org.json.JSONObject)
     */
    @SuppressLint("NewApi")
    @Override
    public void onSuccess(int requestId, JSONObject result) {
        dismissDialog();
        if (requestId == 23) {
            onPageData(requestId, result);
            // Both refresh indicators are completed whichever pull started the load.
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        } else if (requestId == 24) {
            showConfirmDialog(JsonUtils.getStringOrEmpty(result, "msg"), new CommentResetListener(this));
        }
    }

    /**
     * @see com.dravirel.products.sannong.activity.BaseListActivity#onPageData(int, org.json.JSONObject)
     */
    @Override
    public void onPageData(int requestId, JSONObject result) {
        int size = 0;
        try {
            // On a JSONException, size stays 0 and handleListResult still runs with the raw
            // result.
            JSONArray commentJson = result.getJSONObject("blockMap").getJSONObject("comments").getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> commentsItems = JsonUtils.toMapList(commentJson);
            // A state other than "2" replaces the current list, while "2" appends this page to it.
            if (state != "2") {
                items.clear();
            }
            items.addAll(commentsItems);
            itemAdapter.notifyDataSetChanged();
            // size is the number of comments in this page and is passed to handleListResult.
            size = commentJson.length();
        } catch (JSONException e) {
        }
        super.handleListResult(result, size);
    }
}
