/*
 * Abstract screen that turns a camera shot or a gallery pick into a decoded bitmap and uploads
 * files. onItemSelected starts the camera or the picker for a result. onActivityResult finds the
 * file path, copying a content uri into the photo file if needed, decodes the bitmap and passes it
 * through onAvatarPicked to onPhotoReady. Subclasses give paths and field names through the hook
 * methods, run uploadRunnable or uploadTask, and set uploadHandler to receive the outcome.
 */
package com.dravirel.products.sannong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravirel.api.SnplatApi;
import com.dravirel.products.sannong.R;
import com.dravirel.util.ImageUtils;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Screen that takes a photo with the camera or picks one from the gallery (AvatarPickDialog),
 * decodes it (onPhotoReady / addPhotoItem) and uploads it to SnplatApi.uploadUrl. An upload runs on
 * its own thread and reports to uploadHandler with a Bundle: "result" ("0" = failed, "1" = stored)
 * and "value" (the stored path).
 */
public abstract class BasePhotoActivity extends BaseActivity implements
        AvatarPickDialog.AvatarPickCallback, AvatarPickDialog.ItemSelectedCallback {

    /**
     * These codes tell camera and gallery results apart in onActivityResult.
     */
    protected static final int REQUEST_TAKE_PHOTO = 101;
    protected static final int REQUEST_PICK_PHOTO = 102;

    /**
     * Set by subclasses; while it is null, upload still sends the file but drops the result.
     */
    protected Handler uploadHandler;

    /** The file the camera writes to, and the copy of a picked gallery photo. */
    private String photoFilePath;

    /**
     * Uploads the head photo (getHeadPath) under the field getIconKey.
     */
    protected Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            // getHeadPath returns null by default, and upload then reports "0" without sending
            // anything.
            upload(getHeadPath(), getIconKey());
        }
    };

    /**
     * Uploads the pending grid photo (getLocalPath) under the field getImageKey.
     */
    protected Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            // Without a pending photo nothing is sent and no message is posted; uploadRunnable, by
            // contrast, always posts one.
            if (hasPhotoPending()) {
                upload(getLocalPath(), getImageKey());
            }
        }
    };

    protected String getHeadPath() {
        return null;
    }

    /** Multipart field name of the head photo upload. */
    protected String getIconKey() {
        return "";
    }

    /** Multipart field name of the grid photo upload. */
    protected String getImageKey() {
        return "";
    }

    protected String getLocalPath() {
        return null;
    }

    protected boolean hasPhotoPending() {
        return false;
    }

    /**
     * A photo was taken or picked; by default it is added to the grid.
     */
    protected void onPhotoReady(Bitmap bitmap, String path) {
        addPhotoItem(bitmap, path);
    }

    protected void addPhotoItem(Bitmap thumbnail, String path) {
    }

    /**
     * Makes a new file path for the next photo, under the camera directory.
     */
    protected void createPhotoFilePath() {
        File dir = new File(NetworkUtil.getStorageRoot(NetworkUtil.STORAGE_EXTERNAL)
                + ImageUtils.CAMERA_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name contains System.currentTimeMillis, so calls made in different milliseconds get
        // different files.
        photoFilePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
                .getAbsolutePath();
    }

    protected void hideKeyboard() {
        // Without a focused view there is no window token, so the keyboard is left as it is.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * From AvatarPickDialog: opens the camera or the gallery.
     */
    @Override
    public void onItemSelected(int itemId) {
        // The path is made before either intent: the camera writes to it, and a picked content uri
        // is later copied into it.
        if (photoFilePath == null) {
            createPhotoFilePath();
        }
        if (itemId == R.id.btn_take_photo) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else if (itemId == R.id.btn_pick_from_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        }
    }

    @Override
    public void onAvatarPicked(Bitmap bitmap, String path) {
        onPhotoReady(bitmap, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results keep photoFilePath, so the next attempt reuses that path.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            path = photoFilePath;
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
            path = copyPickedPhoto(data.getData());
        }
        // The file must exist: a camera that wrote nothing or a failed copy ends here with no
        // callback.
        if (path != null && new File(path).exists()) {
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, ImageUtils.MAX_PIXELS, true);
            // The next photo gets a file of its own.
            photoFilePath = null;
            if (bitmap != null) {
                onAvatarPicked(bitmap, path);
            }
        }
    }

    /**
     * A picked file is used in place; any other uri is copied into the photo file.
     */
    private String copyPickedPhoto(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (photoFilePath == null) {
            createPhotoFilePath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(photoFilePath);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; a zero-length read also ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The copy replaces any earlier content of the photo file.
            return photoFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input stream, returns null, so onActivityResult skips
            // the photo; a partly written file can remain.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the file and reports to uploadHandler. The reply is {status, attrMap: {path, value}};
     * status "-1", no reply or no value counts as failed.
     */
    private void upload(String path, String fieldName) {
        // The defaults describe a failure, so any path that never reaches result "1" reports "0"
        // with an empty value.
        String result = "0";
        String value = "";
        if (path != null) {
            HashMap<String, String> fields = new HashMap<String, String>();
            // A text field names the image key; the file goes in part "files".
            fields.put("key", fieldName);
            String reply = ImageUtils.buildUploadRequest(SnplatApi.uploadUrl, path, fields);
            try {
                if (reply != null) {
                    JSONObject json = new JSONObject(reply);
                    // value is read before status, so a reply without attrMap throws and is
                    // reported as failed.
                    value = JsonUtils.getStringOrEmpty(json.getJSONObject("attrMap"), "value");
                    // For example, status "0" with value "/img/a.jpg" gives result "1". Status
                    // "-1" gives "0" but still sends that value.
                    if (!"-1".equals(json.getString("status")) && value.length() > 0) {
                        result = "1";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The message is built even when no path was given, so the handler always hears about a
        // finished attempt.
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("value", value);
        message.setData(bundle);
        if (uploadHandler != null) {
            uploadHandler.sendMessage(message);
        }
    }
}
