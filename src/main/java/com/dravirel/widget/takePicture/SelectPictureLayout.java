/*
 * A clickable placeholder that, until an image is marked selected, opens ImageGridActivity and
 * waits for its ACTION_PICTURE broadcast. The picture arrives through the static pendingBitmap,
 * not the intent. The receiver takes it, records the broadcast path and posts it to a handler.
 * showResult then scales it, swaps the placeholder image and text for resultView and unregisters
 * the receiver. A broadcast without a pending bitmap only unregisters.
 */
package com.dravirel.widget.takePicture;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravirel.util.AppLog;
import com.dravirel.products.sannong.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SelectPictureLayout extends RelativeLayout {
	public static final String ACTION_PICTURE = "pic";
	private static final int MSG_IMAGE_LOADED = 1001;
	private ImageView imageView;
	private TextView textView;
	private ImageView resultView;
	private String imagePath;
	Context context;
	PictureReceiver receiver;
	/**
	 * While true, clicks do nothing, so no picker is opened.
	 */
	boolean imageSelected = false;
	/**
	 * Handoff slot that ImageGridActivity fills before its broadcast and that the receiver clears
	 * once read.
	 */
	public static Bitmap pendingBitmap = null; //全局变量
	private Bitmap resultBitmap = null;

	/**
	 * 	构造方法
	 */
	public SelectPictureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.takepicture_layout, this, true);

		imageView = (ImageView) findViewById(R.id.img_view);
		textView = (TextView) findViewById(R.id.text_view);
		resultView = (ImageView) findViewById(R.id.resultBmp);
		resultView.setVisibility(View.GONE);
		setOnClickListener(clickListener);
	}

	/**
	 * 	设置是否已选择图片
	 * @param imageSelected
	 */
	public void setImageSelected(boolean imageSelected){
		this.imageSelected = imageSelected;
	}

	/**
	 * 	获取图片
	 */
	public Bitmap getResultBitmap(){
		return resultBitmap;
	}


	/**
	 * 	获取图片路径
	 */
	public String getImagePath() {
		return imagePath;
	}


	/**
	 * 	设置图片资源
	 * @param resId
	 */
	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}


	/**
	 * 	设置图片路径
	 * @param imagePath
	 */
	public void setImagePath(String imagePath){
		this.imagePath = imagePath;
	}


	/**
	 * 	显示结果 宽/高:320/100
	 * @param bitmap
	 */
	public void showResult(Bitmap bitmap) {
		// scaleBitmap applies only the 320 bound, to the longer side, and does not consult the 100
		// argument.
		Bitmap zoombitmap = scaleBitmap(bitmap, 320, 100);//输入宽/高;
		BitmapDrawable drawable = new BitmapDrawable(zoombitmap);
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
		resultView.setBackgroundDrawable(drawable);
		resultBitmap = zoombitmap;
		unregisterPictureReceiver();
	}


	/**
	 * Checks and clears the field, so calling it twice unregisters only once.
	 */
	private void unregisterPictureReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}


	/**
	 * 	显示/刷新text
	 * @param text
	 */
	public void setText(String text) {
		textView.setText(text);
	}


	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The receiver is registered before launch so that the broadcast sent when the
			// activity finishes is caught.
			if(!imageSelected){
				receiver = new PictureReceiver();
				context.registerReceiver(receiver, new IntentFilter(ACTION_PICTURE));
				Intent intent = new Intent();
				intent.setClass(context, ImageGridActivity.class);
				context.startActivity(intent);
			}
		}
	};


	/**
	 * Bound to the thread that constructs the layout, and showResult runs there when
	 * MSG_IMAGE_LOADED is handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_IMAGE_LOADED:
				showResult((Bitmap)msg.obj);
				break;
			}
		};
	};


	/**
	 * 	接收器接收拍好的照片，通知消息队列更新图片
	 * PictureReceiver
	 */
	class PictureReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// With no pending bitmap, as after the back key in ImageGridActivity, the receiver
			// only unregisters.
			if (null != pendingBitmap) {
				Message m = Message.obtain();
				m.what = MSG_IMAGE_LOADED;				
				m.obj = pendingBitmap;

				AppLog.log("path = " + intent.getStringExtra("img_path"));
				imagePath = intent.getStringExtra("img_path");

				messageHandler.sendMessage(m);
				// Cleared after posting, since the message already holds the bitmap, so a later
				// broadcast cannot pick it up again.
				pendingBitmap = null;
			} else {
				unregisterPictureReceiver();
			}
		}
	}


	/**
	 * 把原图片按比例缩放至指定大小
	 */
	public Bitmap scaleBitmap(Bitmap orgBitmap, int maxWidth, int maxHeight) {
		// Scales uniformly so the longer side equals maxWidth when it exceeds it: 1280 by 960 with
		// 320 gives ratio 0.25 and 320 by 240. The original is then recycled, so callers must not
		// use it afterwards. A bitmap small enough already comes back as the same object.
		Bitmap bitmap = null;
		Log.d("", "transImage:start");
		int srcWidth = orgBitmap.getWidth();
		int srcHeight = orgBitmap.getHeight();
		int bitMapSize = srcWidth < srcHeight ? srcHeight : srcWidth; // 取原图的长和宽中较大的值bitMapSize
		// 当原图的比较大的值大于最大的值时,才执行缩放操作
		if (bitMapSize > maxWidth) {
			float ratio = (float) maxWidth / bitMapSize;
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			bitmap = Bitmap.createBitmap(orgBitmap, 0, 0, srcWidth, srcHeight, matrix, false);
			if (!orgBitmap.isRecycled()) {
				orgBitmap.recycle();
			}
		} else {
			bitmap = orgBitmap;
		}		
		return bitmap;
	}


	/**
	 * 	质量压缩方法
	 */
	private Bitmap compressBitmap(Bitmap image, int quality) {
		// Round-trips the image through JPEG at the given quality and returns the newly decoded
		// copy. Its pixel size stays the same and the input is not recycled.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);	
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		return bitmap;
	}

}
