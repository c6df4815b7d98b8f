/*
 * Opens the screen for a tapped grid cell of the farmer fragment: the cell's map at that position
 * gives the activity class under "type", and a WebActivity target also gets the cell's title and a
 * fixed local waiting page as its URL.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dravirel.products.sannong.activity.WebActivity;

import java.util.HashMap;

class FarmerItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentFarmer farmer;

    FarmerItemClickListener(FragmentFarmer farmer) {
        this.farmer = farmer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        HashMap map = farmer.gridItems.get(position);
        Class clazz = (Class) map.get("type");
        Intent intent = new Intent(farmer.context, clazz);
        if (clazz.equals(WebActivity.class)) {
            intent.putExtra("title", map.get("title").toString());
            intent.putExtra("url", "file:///android_asset/wait.html");
        }
        farmer.startActivity(intent);
    }
}
