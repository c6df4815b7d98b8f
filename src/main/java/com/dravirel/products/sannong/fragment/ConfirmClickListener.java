/*
 * Holds the FragmentBase whose dialog it closes and does nothing else, so any button that should
 * only close the dialog can use it.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;

/**
 * A click only dismisses the fragment's current dialog.
 */
class ConfirmClickListener implements View.OnClickListener {

	final FragmentBase fragment;

	ConfirmClickListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissDialog();
	}
}
