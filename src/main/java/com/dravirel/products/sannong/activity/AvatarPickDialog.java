/*
 * Bottom sheet that offers the camera or the gallery as the source of a photo. The constructor
 * inflates the layout, pins the window to the bottom at full width with a slide animation, and
 * registers the dialog as the click listener of all three buttons. AvatarPickCallback is declared
 * here for the receiver of the finished photo; BasePhotoActivity implements it.
 */
package com.dravirel.products.sannong.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravirel.products.sannong.R;

/**
 * Bottom dialog that asks where a photo comes from: the camera (btn_take_photo) or the gallery
 * (btn_pick_from_gallery). The choice goes to the ItemSelectedCallback; btn_cancel only closes.
 */
public class AvatarPickDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the chosen source as the id of the clicked button.
     */
    public interface ItemSelectedCallback {
        void onItemSelected(int itemId);
    }

    /**
     * Receives the photo once it is taken or picked and decoded.
     */
    public interface AvatarPickCallback {
        void onAvatarPicked(Bitmap bitmap, String path);
    }

    private final ItemSelectedCallback callback;

    public AvatarPickDialog(Activity activity, ItemSelectedCallback callback) {
        super(activity, R.style.UPDialog_bottom);
        this.callback = callback;

        setContentView(R.layout.activity_dialog_avarta_setting);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        setCanceledOnTouchOutside(true);

        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_from_gallery).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the sheet, cancel included. The callback gets the raw view id, which
        // BasePhotoActivity compares with btn_take_photo and btn_pick_from_gallery.
        dismiss();
        if (v.getId() != R.id.btn_cancel) {
            callback.onItemSelected(v.getId());
        }
    }
}
