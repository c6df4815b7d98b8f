/*
 * Shows a survey as a list of questions fetched by the id in the intent's "nid" extra, lets the
 * user pick options, and submits the answers. onCreate adds the title as a list header, wires the
 * confirm button and starts loadSurvey. onPageData puts the returned rows into the inherited items
 * list and resets answers. createView builds check boxes or radio buttons for each question, and
 * their shared listener records choices in answers under the question id. buildAnswerString joins
 * those answers for submitSurvey. Request ids 38 and 39 tell onPageData whether a reply is the
 * survey load or the submission.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInvestActivity extends BaseListActivity 
implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private String surveyId;
    private String surveyTitle;
    private String surveyType;
    private Button confirmButton;
    private TextView titleView;
    
    /**
     * Maps each question id to the 1-based numbers of its checked options written one after
     * another, e.g. "13" when options 1 and 3 are ticked; it is replaced by an empty map every
     * time the survey loads.
     */
    private HashMap<String, String> answers;
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_detail_invest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        surveyType = "10";
        // Both the load request and the submit request send this survey id.
        surveyId = getIntent().getStringExtra("nid");
        surveyTitle = getIntent().getStringExtra("title");
        
        initListView();
        setPullEnabled(false);
        
        titleView = new TextView(context);
        titleView.setSingleLine(false);
        titleView.setPadding(30, 30, 30, 30);
        titleView.setTextSize(18);
        titleView.setText(surveyTitle);
        // The adapter is removed while the header is added and then set again, because older
        // ListView versions reject addHeaderView once an adapter is set.
        listView.setAdapter(null);
        listView.addHeaderView(titleView);
        listView.setAdapter(itemAdapter);
        
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(new DetailInvestClickListener(this));
        
        loadSurvey();
    }

    private void loadSurvey() {
        // Id 38 sends the reply to the loading branch of onPageData.
        ApiRequest request = SnplatApi.getInstance().getReportDetail(surveyId).setRequestId(38);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    final void submitSurvey() {
        // An empty result means some question is unanswered or there are no questions, so nothing
        // is sent and a toast reports the survey as incomplete.
        String answer = buildAnswerString();
        if (answer.equals("")) {
            showToast("您尚未完成问卷。");
        }
        else {
            // Id 39 sends the reply to the submission branch of onPageData.
            ApiRequest request = SnplatApi.getInstance().answerQuestion(surveyId, answer).setRequestId(39);
            sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
        }
    }

    // Joins the answers of all questions with '#'; empty if any question is unanswered.
    private String buildAnswerString() {
        // Answers follow the order of items, e.g. three questions answered "2", "13" and "4" give
        // "2#13#4".
        String answer = "";
        for (int i = 0; i < items.size(); ++i) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> item = (HashMap<String, Object>) items.get(i);
            String key = (String) item.get("id");
            String ans = answers.get(key);
            if (ans == null || ans.trim().length() == 0) {
                answer = "";
                break;
            }
            else {
                answer += ans;
                if (i < items.size() - 1) answer += "#";
            }
        }
        return answer;
    }
    
    @Override
    public void onPageData(int requestId, JSONObject json) {
        // Called before parsing, so it runs even when the JSON is malformed.
        dismissDialog();
        try {
            if (requestId == 38) {
                JSONObject block = json.getJSONObject("blockMap").getJSONObject("result");
                JSONArray jsonArray = block.getJSONArray("dataList");
                ArrayList<HashMap<String, Object>> rows = JsonUtils.toMapList(jsonArray);
                if (state != "2") items.clear();
                items.addAll(rows);
                // Earlier selections are dropped, so the rebuilt views show nothing checked.
                answers = new HashMap<String, String>();
                itemAdapter.notifyDataSetChanged();
            }
            else if (requestId == 39) {
                // The server's "msg" text appears in a confirm dialog whose listener holds this
                // activity.
                showConfirmDialog(JsonUtils.getStringOrEmpty(json, "msg"), new DetailInvestFinishListener(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createView(int position, Object data, View view, ViewGroup parent) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> item = (HashMap<String, Object>) data;
        // The recycled view is ignored and a fresh layout is built each time; checked state is
        // restored from answers, so selections survive scrolling.
        return createQuestionView(position, item);
    }

    private LinearLayout createQuestionView(int position, HashMap<String, Object> item) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(15, 5, 15, 5);
        
        String questionId = (String) item.get("id");
        String questionTitle = (String) item.get("title");
        String questionType = (String) item.get("type");
        String optionStr = (String) item.get("detail");
        // Options are separated by '#' and numbered from 1 by position, so "Yes#No" gives option
        // values "1" and "2".
        String options[] = optionStr.split("#");
        
        TextView titleView = new TextView(context);
        titleView.setSingleLine(false);
        titleView.setPadding(20, 20, 20, 20);
        titleView.setTextSize(16);
        titleView.setText(questionTitle);
        layout.addView(titleView);
        
        // Type "1" is multiple choice with check boxes; any other type gets a single-choice
        // RadioGroup.
        if (questionType.equals("1")) {
            for (int i = 0; i < options.length; ++i) {
                String optionTitle = options[i];
                CheckBox checkBox = new CheckBox(context);
                checkBox.setOnCheckedChangeListener(this);
                checkBox.setTag(new OptionTag(questionId, (i + 1) + ""));
                checkBox.setText(optionTitle);
                checkBox.setTextSize(14);
                checkBox.setTextColor(getResources().getColor(R.color.color_gray_dark));
                layout.addView(checkBox);
                
                if (isOptionSelected(questionId, (i + 1) + "")) {
                    suppressListener = true;
                    checkBox.setChecked(true);
                    suppressListener = false;
                }
            }
        }
        else {
            RadioGroup radioGroup = new RadioGroup(context);
            
            for (int i = 0; i < options.length; ++i) {
                String optionTitle = options[i];
                RadioButton radioButton = new RadioButton(context);
                radioButton.setOnCheckedChangeListener(this);
                radioButton.setTag(new OptionTag(questionId, (i + 1) + ""));
                radioButton.setTextColor(getResources().getColor(R.color.color_gray_light));
                radioButton.setText(optionTitle);
                radioButton.setTextSize(14);
                // Inside the group, checking one button unchecks the previous one, and that
                // button's callback removes its number, so the answer keeps only the latest
                // choice.
                radioGroup.addView(radioButton);
                
                if (isOptionSelected(questionId, (i + 1) + "")) {
                    suppressListener = true;
                    radioButton.setChecked(true);
                    suppressListener = false;
                }
            }
            layout.addView(radioGroup);
        }
        
        return layout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
    
    private boolean isOptionSelected(String questionId, String optionValue) {
        // This is a substring test on the stored string, e.g. stored "13" with option "3" returns
        // true.
        if (answers.containsKey(questionId)) {
            return answers.get(questionId).contains(optionValue);
        }
        return false;
    }
    
    // Set while restoring checked state so the change is not recorded again.
    private boolean suppressListener = false;
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressListener) return;
        
        // The tag set in createQuestionView tells this shared listener which question and option
        // changed.
        OptionTag tag = (OptionTag) buttonView.getTag();

        String questionId = tag.questionId;
        String optionValue = tag.optionValue;
        
        if (!answers.containsKey(questionId)) answers.put(questionId, "");
        String values = answers.get(questionId);
        if (isChecked) {
            // Checking appends the number and unchecking removes it, e.g. starting from "",
            // ticking 1 gives "1", ticking 3 gives "13", and unticking 1 gives "3".
            values += optionValue;
        }
        else {
            values = values.replace(optionValue, "");
        }
        answers.put(questionId, values);
    }
    
    /**
     * Set as the tag of each option view, pairing the question id with the option's 1-based
     * number.
     */
    private class OptionTag {
        public String questionId;
        public String optionValue;
        
        public OptionTag(String questionId, String optionValue) {
            this.questionId = questionId;
            this.optionValue = optionValue;
        }
    }
}
