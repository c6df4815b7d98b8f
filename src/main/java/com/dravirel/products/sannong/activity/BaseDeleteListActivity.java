/*
 * List screen with an edit mode for picking rows to delete, built on BaseListActivity. onCreate
 * shows an "编辑" button on the right of the nav bar that switches modes through
 * DeleteModeClickListener, turns on pull-to-refresh and load-more, and loads page 0. selectedFlags
 * runs parallel to items, and an entry above 0 marks that row as picked. createView draws a
 * checkbox from these flags, and onItemClick either toggles a flag or opens the row's detail
 * screen by plate id. Subclasses supply the flag array, the title key, the id hooks and the delete
 * step.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;

import java.util.HashMap;

public class BaseDeleteListActivity extends BaseListActivity {

    private TextView editButton;
    boolean editMode = false;
    protected boolean singleSelect = false;
    protected int[] selectedFlags;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        editButton = (TextView) findViewById(R.id.nar_right);
        editButton.setText("编辑");
        editButton.setVisibility(View.VISIBLE);

        if (editButton != null) {
            editButton.setOnClickListener(new DeleteModeClickListener(this));
        }

        // The list view must be set up before pullListView is configured and the first page is
        // loaded.
        initListView();
        pullListView.setLoadMoreEnabled(true);
        pullListView.setRefreshEnabled(true);
        loadPage(0);
    }

    /**
     * Empty hook for subclasses that delete the picked rows.
     */
    protected void deleteSelected() {
    }

    /**
     * Joins the "id" of each picked row with '#'. For example flags [1,0,1] over ids a, b and c
     * give "a#c", and no picked rows give "".
     */
    protected String getSelectedIds() {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] > 0) {
                HashMap<String, Object> item = (HashMap<String, Object>) items.get(i);
                ids.append(item.get("id").toString());
                ids.append("#");
            }
        }
        if (ids.length() == 0) {
            return "";
        }
        // A non-empty buffer always ends in '#', so exactly one trailing separator is dropped.
        if (ids.charAt(ids.length() - 1) == '#') {
            ids.deleteCharAt(ids.length() - 1);
        }

        return ids.toString();
    }

    @Override
    public View createView(int position, Object item, View convertView, ViewGroup parent) {
        HashMap<String, Object> data = (HashMap<String, Object>) item;
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.view_title_time_delete, null);
        }

        ImageView left = (ImageView) v.findViewById(R.id.listitem_icon_left);
        ImageView right = (ImageView) v.findViewById(R.id.listitem_icon_right);

        if (editMode) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            // The length guard covers rows beyond the flag array, such as rows from a later page,
            // which are drawn unchecked.
            if (selectedFlags.length > position && selectedFlags[position] > 0) {
                left.setImageResource(R.drawable.checkbox_checked);
            } else {
                left.setImageResource(R.drawable.checkbox_normal);
            }
        } else {
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
        }


        TextView mainLabel = (TextView) v.findViewById(R.id.listitem_main_label);
        TextView timeLabel = (TextView) v.findViewById(R.id.listitem_time_label);

        // Text is set only when the key holds a non-null value; otherwise a reused row keeps its
        // old text.
        String key = getTitleKey();
        if (data.containsKey(key) && data.get(key) != null) {
            mainLabel.setText((String) data.get(key));
        }

        key = getTimeKey();
        if (data.containsKey(key) && data.get(key) != null) {
            timeLabel.setText(FormatUtil.formatShortTime((String) data.get(key)));
        }
        return v;
    }

    protected String getTitleKey() {
        return "";
    }

    protected String getTimeKey() {
        return "time";
    }

    protected boolean isOpenDetailEnabled() {
        return true;
    }

    @Override
    public void onItemClick(int position) {
        HashMap<String, Object> data;
        String id;
        // Positions count header rows, so with one header, position 3 is row 2 of items.
        int rowIndex = position - listView.getHeaderViewsCount();

        if (editMode) {
            // With single selection every other flag is cleared first, leaving at most one row
            // picked.
            if (singleSelect) {
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (i != rowIndex) {
                        selectedFlags[i] = 0;
                    }
                }
            }

            // Toggles between 0 and 1: a picked row becomes 0 and an unpicked one becomes 1.
            selectedFlags[rowIndex] = (selectedFlags[rowIndex] + 1) % 2;
            itemAdapter.notifyDataSetChanged();
        } else {
            data = (HashMap<String, Object>) items.get(rowIndex);
            if (isOpenDetailEnabled()) {

                // The subclass hooks take priority; when they return null, the "articleId" and
                // "plateId" values of the row are used.
                id = getArticleIdFromItem(data);
                if (id == null) {
                    id = (String) data.get("articleId");
                }

                String type = getPlateIdFromItem(data);
                if (type == null) {
                    type = (String) data.get("plateId");
                }

                // A missing plate id, unknown ids and 18, 20 and 21 give null, and then nothing
                // opens.
                Class detailClass = type != null ? getDetailActivityClass(type) : null;
                if (detailClass != null) {
                    Intent intent = new Intent(context, detailClass);
                    // The article id goes to the detail screen as the "nid" extra.
                    intent.putExtra("nid", id);
                    startActivity(intent);
                }
            }
        }
    }

    protected String getArticleIdFromItem(HashMap<String, Object> data) {
        return null;
    }

    protected String getPlateIdFromItem(HashMap<String, Object> data) {
        return null;
    }

    /**
     * Exact string match on the plate id, e.g. "2_1" opens DetailSupplyActivity and "101" opens
     * DetailShopActivity; any other value returns null.
     */
    private Class getDetailActivityClass(String pid) {
        Class detailClass = null;
        if (pid.equals("1")) {
            detailClass = DetailNewsActivity.class;
        } else if (pid.equals("2_1")) { //供应
            detailClass = DetailSupplyActivity.class;
        } else if (pid.equals("2_2")) { //求购
            detailClass = DetailRequireActivity.class;
        } else if (pid.equals("3")) { //农技
            detailClass = DetailKnowledgeActivity.class;
        } else if (pid.equals("5")) {
            detailClass = DetailHumorActivity.class;
        } else if (pid.equals("6")) { //行情
            detailClass = DetailPriceActivity.class;
        } else if (pid.equals("7")) { //村务
            detailClass = DetailNoticeActivity.class;
        } else if (pid.equals("8")) { //招聘
            detailClass = DetailRecruitActivity.class;
        } else if (pid.equals("9")) { //法律维权
            detailClass = DetailLawActivity.class;
        } else if (pid.equals("10")) {
            detailClass = DetailInvestActivity.class;
        } else if (pid.equals("11")) { //农夫故事
            detailClass = DetailStoryActivity.class;
        } else if (pid.equals("12")) { //农夫心声
            detailClass = DetailHeartActivity.class;
        } else if (pid.equals("13")) { //问答
            detailClass = DetailQaActivity.class;
        } else if (pid.equals("14")) {
            detailClass = DetailProjActivity.class;
        } else if (pid.equals("15")) {
            detailClass = DetailFarmlandActivity.class;
        } else if (pid.equals("17")) {
            detailClass = DetailMariActivity.class;
        } else if (pid.equals("18")) {
            // no detail page for this plate
        } else if (pid.equals("19")) {
            detailClass = DetailCarActivity.class;
        } else if (pid.equals("20")) {
            // no detail page for this plate
        } else if (pid.equals("21")) {
            // no detail page for this plate
        } else if (pid.equals("22")) {
            detailClass = DetailWallActivity.class;
        } else if (pid.equals("101")) { //店
            detailClass = DetailShopActivity.class;
        } else if (pid.equals("100")) { //厂
            detailClass = DetailCompanyActivity.class;
        }
        return detailClass;
    }

    /**
     * Changes the button label, to "删除" in edit mode, and redraws the rows to show or hide their
     * checkboxes; the flags keep their values.
     */
    void setEditMode(boolean editMode) {
        editButton.setText(editMode ? "删除" : "编辑");
        this.editMode = editMode;
        itemAdapter.notifyDataSetChanged();
    }
}
