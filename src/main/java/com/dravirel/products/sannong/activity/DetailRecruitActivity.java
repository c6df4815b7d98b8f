/*
 * Shows one job posting, named by the "nid" extra. onCreate sets the base type to "8", binds the
 * shared views, sends the job-detail request tagged 43 and loads comments. onSuccess fills the job
 * and headcount line, the salary, contact and company details and the HTML body from the first
 * dataList entry of response 43. The title is not displayed; it is kept only as shareContent.
 * Other responses go to BaseDetailActivity.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DetailRecruitActivity extends BaseDetailActivity {
	private TextView countView;
	private TextView salaryView;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_recruit);
		
		// type is a field of BaseDetailActivity; this screen sets it to "8".
		type = "8";
		
		id = getIntent().getStringExtra("nid");
		countView = (TextView) findViewById(R.id.detail_count);
		salaryView = (TextView) findViewById(R.id.detail_salary);
		contentView = (TextView) findViewById(R.id.detail_content);
		
		bindViews();
		
		// Id 43 is the tag that onSuccess matches to parse the job detail.
		ApiRequest request = SnplatApi.getInstance().getJobDetail(id).setRequestId(43);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
		
		loadComments();
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject result) {
		dismissDialog();
		
		if (requestId == 43) {
			// 加载内容
			JSONObject blocks;
			try {
				blocks = result.getJSONObject("blockMap");
				JSONObject block = blocks.getJSONObject("result");
				ArrayList<HashMap<String, Object>> dataList = JsonUtils.toMapList(block.getJSONArray("dataList"));
				// Only the first entry is read; an empty list leaves the page blank.
				HashMap<String, Object> data = dataList.get(0);
				
				shareContent = (String) data.get("title");
				
				// Joins the job name and headcount with two spaces. For example, job "Driver" and
				// count "3" give "Driver  3人".
				countView.setText((String) data.get("job") + "  " + (String) data.get("count") + "人");
				salaryView.setText((String) data.get("salary"));
				
				// Postings carry no QQ, so an empty string is passed for it, followed by the
				// company address and name.
				setContactInfo((String)data.get("infoContactUser"), (String)data.get("infoContactTel"),
						"",
						(String)data.get("infoCompanyAddress"),
						(String)data.get("infoCompanyName")
						);
				
				contentView.setText(Html.fromHtml((String)data.get("detail")));
				
				Object val = data.get("isFavorite");
				// Only the value "1" marks the posting as favorited. Other values leave the icon
				// as it was.
				if (val != null && val.equals("1")) {
					favorited = true;
					updateFavoriteIcon();
				}
			} catch (Exception e) {
				// Any exception, including an empty dataList, is printed, and the fields that were
				// already set remain.
				e.printStackTrace();
			}
		} else {
			// Responses for other request ids, such as comments, go to BaseDetailActivity.
			super.onSuccess(requestId, result);
		}
	}
	
}
