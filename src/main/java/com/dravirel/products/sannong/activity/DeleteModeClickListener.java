package com.dravirel.products.sannong.activity;

import android.view.View;

class DeleteModeClickListener implements View.OnClickListener {
    
    final BaseDeleteListActivity activity;
    
    DeleteModeClickListener(BaseDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // deleteSelected runs before the flag flips, so it still sees editMode as true when edit mode
        // is being left.
        if (activity.editMode) {
            activity.deleteSelected();
        }
        activity.setEditMode(!activity.editMode);
    }

}
