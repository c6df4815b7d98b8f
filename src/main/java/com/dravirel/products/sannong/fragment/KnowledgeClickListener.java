/*
 * Starts WebActivity from the knowledge fragment on click, showing the bundled knowledge.html
 * asset under a fixed Chinese title, the same page and title the farmer fragment's knowledge click
 * opens.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.WebActivity;

class KnowledgeClickListener implements View.OnClickListener {
    final FragmentKnowledge knowledge;

    KnowledgeClickListener(FragmentKnowledge frag) {
        knowledge = frag;
    }

    @Override
    public void onClick(View v) {
        Intent knowledgeIntent = new Intent(knowledge.context, WebActivity.class);
        knowledgeIntent.putExtra("title", "农业热线");
        knowledgeIntent.putExtra("url", "file:///android_asset/knowledge.html");
        knowledge.startActivity(knowledgeIntent);
    }
}
