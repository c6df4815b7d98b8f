/*
 * Shows the government user platform as six circular buttons, each given its own fill color in
 * onCreate. Only circle1 gets a click listener here, and onClick opens ListTechnicalSpreadActivity
 * for it; the branches for the other five ids have empty bodies.
 */
package com.dravirel.products.sannong.activity.goverment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 政府用户平台
 */
public class GovermentPlatformActivity extends BaseActivity implements
        View.OnClickListener {

    ArrayList<HashMap<String, Object>> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gover_plat);

        // The views are looked up after setContentView; before it, findViewById would return null
        // and the tinting below would throw.
        TextView circleBtn1 = (TextView) findViewById(R.id.circle1);
        TextView circleBtn2 = (TextView) findViewById(R.id.circle2);
        TextView circleBtn3 = (TextView) findViewById(R.id.circle3);
        TextView circleBtn4 = (TextView) findViewById(R.id.circle4);
        TextView circleBtn5 = (TextView) findViewById(R.id.circle5);
        TextView circleBtn6 = (TextView) findViewById(R.id.circle6);

        // Each circle background must be a GradientDrawable in the layout, or the cast fails.
        // mutate() gives each circle its own copy, so setColor tints only that circle.
        GradientDrawable rectShape1 = (GradientDrawable) circleBtn1.getBackground().mutate();
        rectShape1.setColor(Color.rgb(241, 158, 194));
        GradientDrawable rectShape2 = (GradientDrawable) circleBtn2.getBackground().mutate();
        rectShape2.setColor(Color.rgb(39, 191, 234));
        GradientDrawable rectShape3 = (GradientDrawable) circleBtn3.getBackground().mutate();
        rectShape3.setColor(Color.rgb(244, 214, 180));
        GradientDrawable rectShape4 = (GradientDrawable) circleBtn4.getBackground().mutate();
        rectShape4.setColor(Color.rgb(120, 221, 94));
        GradientDrawable rectShape5 = (GradientDrawable) circleBtn5.getBackground().mutate();
        rectShape5.setColor(Color.rgb(252, 98, 93));
        GradientDrawable rectShape6 = (GradientDrawable) circleBtn6.getBackground().mutate();
        rectShape6.setColor(Color.rgb(248, 185, 59));

        // circle1 is looked up again rather than reusing circleBtn1, but it is the same view. The
        // other five circles get no listener here.
        findViewById(R.id.circle1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branch is picked by view id. The intent uses the inherited context field.
        if (v.getId() == R.id.circle1) {
            Intent intent = new Intent(context, ListTechnicalSpreadActivity.class);
            this.startActivity(intent);
        } else if (v.getId() == R.id.circle2) {

        } else if (v.getId() == R.id.circle3) {

        } else if (v.getId() == R.id.circle4) {

        } else if (v.getId() == R.id.circle5) {

        } else if (v.getId() == R.id.circle6) {

        }
    }
}
