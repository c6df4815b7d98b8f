/*
 * Keeps the address in step with the checked level button by passing that level to
 * activity.updateAddress.
 */
package com.dravirel.products.sannong.activity;

import com.dravirel.widget.MultiLineRadioGroup;

class ReleaseNeedLevelChangeListener implements MultiLineRadioGroup.OnCheckedChangeListener {
    final ReleaseNeedActivity activity;

    ReleaseNeedLevelChangeListener(ReleaseNeedActivity activity) {
        this.activity = activity;
    }

    /**
     * The level is capped at location.length - 1, e.g. with three location parts and level 4 the
     * call receives 2, never an index past the last part.
     */
    @Override
    public void onCheckedChanged(MultiLineRadioGroup group, int checkId) {
        // adjust location should be selected level
        activity.updateAddress(Math.min(
                activity.location.length - 1,
                activity.levelOf(checkId)));
    }
}
