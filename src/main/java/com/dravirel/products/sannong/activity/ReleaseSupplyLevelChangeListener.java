/*
 * Keeps the area text in step with the checked level button by passing that level to
 * activity.updateAreaText.
 */
package com.dravirel.products.sannong.activity;

import com.dravirel.widget.MultiLineRadioGroup;

class ReleaseSupplyLevelChangeListener implements MultiLineRadioGroup.OnCheckedChangeListener {
    final ReleaseSupplyActivity activity;

    ReleaseSupplyLevelChangeListener(ReleaseSupplyActivity activity) {
        this.activity = activity;
    }

    /**
     * The level is capped at location.length - 1, e.g. with two location parts and level 3 the
     * call receives 1.
     */
    @Override
    public void onCheckedChanged(MultiLineRadioGroup group, int checkId) {
        // adjust location level
        activity.updateAreaText(Math.min(
                activity.location.length - 1,
                activity.getAreaLevel(checkId)));
    }
}
