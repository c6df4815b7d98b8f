/*
 * Starts WebActivity from the farmer fragment on click, showing the bundled knowledge.html asset
 * under a fixed Chinese title; the same title and URL are used whichever view was clicked.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.WebActivity;

class FarmerKnowledgeClickListener implements View.OnClickListener {
    final FragmentFarmer farmer;

    FarmerKnowledgeClickListener(FragmentFarmer farmer) {
        this.farmer = farmer;
    }

    @Override
    public void onClick(View v) {
        Intent knowledgeIntent = new Intent(farmer.context, WebActivity.class);
        knowledgeIntent.putExtra("title", "农业热线");
        knowledgeIntent.putExtra("url", "file:///android_asset/knowledge.html");
        farmer.startActivity(knowledgeIntent);
    }
}
