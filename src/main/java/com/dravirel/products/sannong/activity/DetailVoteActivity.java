/*
 * Shows a fixed grid of ten topic cells, each an icon above a title, built locally with no network
 * requests. onCreate fills voteItems with buildVoteItem maps, and VoteGridAdapter draws one cell
 * per map. Taps go to DetailVoteItemClickListener, which is given this activity. The navigation
 * title is set last.
 */
package com.dravirel.products.sannong.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailVoteActivity extends BaseActivity {

    /**
     * Each map has an "image" key (a drawable resource id) and a "title" key; the adapter reads
     * both by these names.
     */
    ArrayList<HashMap<String, Object>> voteItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        GridView gridView = (GridView) findViewById(R.id.gridview);

        voteItems = new ArrayList<HashMap<String, Object>>();
        {
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_law, "政府通告"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_vote, "村官选举"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_school, "学校通知"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_invest, "三农调查"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_heart, "农民心声"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_recruit, "招聘农民工"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_story, "致富故事"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_prj, "农村创业项目"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_price, "价格预测"));
            voteItems.add(buildVoteItem(R.drawable.ico_farmer_fqa, "专家问答"));
        }

        // The adapter keeps the same list object, so the grid draws from voteItems itself.
        gridView.setAdapter(new VoteGridAdapter(context, voteItems));
        gridView.setOnItemClickListener(new DetailVoteItemClickListener(this));
        setNavTitle("村官选举");
    }

    /**
     * Feeds the grid from the item maps; the cell count is the list size.
     */
    class VoteGridAdapter extends BaseAdapter {
        private Context                         context;
        private ArrayList<HashMap<String, Object>> items;

        VoteGridAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
            this.context = context;
            this.items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position rather than the map, so callers of getItem get an Integer index.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> item = items.get(position);

            // A new cell is inflated only when no convertView is offered; either way the cell is
            // bound to the item's title, with its icon on top.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_gridview_vote_item, null);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.vote_cell_name);
            titleView.setText((String) item.get("title"));
            // The icon is placed as the top compound drawable at its intrinsic size; "image" must
            // hold an Integer resource id, or the cast fails.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) item.get("image"), 0, 0);
            return convertView;
        }
    }

    /**
     * Packs a drawable id and a title under the two keys the adapter reads.
     */
    private HashMap<String, Object> buildVoteItem(int imgId, String title) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("image", imgId);
        map.put("title", title);
        return map;
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.login_layout_title;
    }
}
