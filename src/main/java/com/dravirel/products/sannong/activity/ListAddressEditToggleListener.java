/*
 * Click handler that toggles the address list between normal and manage mode, then redraws the
 * list so its rows reflect the mode.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class ListAddressEditToggleListener implements View.OnClickListener {

    final ListAddressActivity activity;

    ListAddressEditToggleListener(final ListAddressActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.manageMode = !activity.manageMode;

        // manageMode flips even when the list is not editable. Only the edit button's text and the
        // add button's visibility depend on editable.
        if (activity.editable) {

            activity.editButton.setText(activity.manageMode ? "取消" : "编辑");

            activity.addButton.setVisibility(activity.manageMode ? View.VISIBLE : View.GONE);

        }

        // The adapter is refreshed in both cases so the rows redraw for the new mode.
        activity.itemAdapter.notifyDataSetChanged();


    }


}
