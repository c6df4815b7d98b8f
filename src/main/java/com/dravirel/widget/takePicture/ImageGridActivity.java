/*
 * Obtains one picture for SelectPictureLayout, either from a grid of album images or, when the
 * isHaveAlbum extra is false, straight from the camera. A photo goes to a timestamped file under
 * saveDirName and is cropped square in place. It is then decoded into the static
 * SelectPictureLayout.pendingBitmap and announced by an ACTION_PICTURE broadcast carrying its
 * path. imageFileName links these steps and survives recreation through saved instance state.
 */
package com.dravirel.widget.takePicture;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.Toast;

import com.dravirel.util.AppLog;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ImageGridActivity extends BaseActivity {
	/**
	 * Folder under the external storage root that receives photos and crops.
	 */
	private String saveDirName = "UPmPOS";
	static final int REQUEST_CAMERA = 10000;     //拍照请求码
	private static final int REQUEST_CROP = 10001;	//剪切请求码
	/**
	 * Set by startCamera and read again when the camera and crop results arrive.
	 */
	private String imageFileName; //图片文件名
	ImageManager albumManager;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<ImageItem> imageItems;
	GridView gridView;
	ImageGridAdapter adapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (bundle != null) {
			imageFileName = bundle.getString("imageFileName");
		}
		
		AppLog.log("ImageGridActivity() onCreate+++");
		AppLog.log("" + getIntent() != null ? getIntent().toString() :"");
		
		this.setContentView(R.layout.activity_image_grid);


		boolean isHaveAlbum = getIntent().getBooleanExtra("isHaveAlbum", true);

		if (!isHaveAlbum) {
			startCamera();
		} else {
			albumManager = ImageManager.getInstance(); 
			albumManager.init(getApplicationContext());
	
			imageItems = new ArrayList<ImageItem>();
			imageItems.clear();

			// Grid position 0 holds this empty item, so album images start at position 1.
			imageItems.add(new ImageItem());   //add a null image
			
			imageItems.addAll(albumManager.loadImages(true));
	
			initGridView();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	/**   
	* 要求lastActivity检查结果。 
	*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera closes the activity, and a successful one crops the same file. The
		// crop branch does not check resultCode and decodes whatever is at the saved path.
		switch (requestCode) {
		case REQUEST_CAMERA:      				//拍照请求码
			if (resultCode == RESULT_OK) { 		//是否选择，没选择就不会继续
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + saveDirName + "/" + imageFileName);
				AppLog.log(" fPath1=" + temp.getAbsolutePath());
				if (temp.exists()) {
					try {
						temp.createNewFile(); //创建新文件
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				startCrop(Uri.fromFile(temp), REQUEST_CROP);//去剪切
			} else {
				finish();
			}
			break;
		case REQUEST_CROP:           //剪切请求码
		{
			FileInputStream fis;
			try {
				fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + saveDirName + "/" + imageFileName);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);

				// The static field is set before the broadcast, so the receiver finds the bitmap
				// when it runs.
				SelectPictureLayout.pendingBitmap = bitmap;
				Intent intent = new Intent();
				intent.setAction(SelectPictureLayout.ACTION_PICTURE);
				intent.putExtra("img_path", Environment.getExternalStorageDirectory() + "/" + saveDirName + "/" + imageFileName);
				sendBroadcast(intent);

				// If the file is missing, the activity stays open and nothing is broadcast.
				finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		break;
		default:
			break;
		}
	}


	/**
	 * Built from the current date and time, to the second.
	 */
	private String createImageFileName() {
		//时间戳作为文件名
		return "IMG" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
	}


	/**
	 * 去剪切
	 * @param picUri  Uri要剪切的图片的路径
	 * @param requestCode int请求代码
	 */
	private void startCrop(Uri picUri, int requestCode) {
		// The photo Uri is both the crop input and EXTRA_OUTPUT, so the square crop overwrites the
		// photo file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(picUri, "image/*");
		putCropExtras(intent);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
		startActivityForResult(intent, requestCode);
	}


	/**
	 * 添加剪切extras
	 * @param intent Intent启动了裁剪器
	 */
	private void putCropExtras(Intent intent) {
		// Sets a square aspect with no face detection. return-data false keeps the cropped image
		// out of the result intent.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		//加上这个就直接输出文件了
	}

	
	/**
	 * 	照相
	 */
	public void startCamera() {
		// The file name is chosen before launch so both result branches can rebuild the same path.
		// A missing camera app raises ActivityNotFoundException, which is caught and shown as a
		// toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   //判断是否有储存卡
			try {
				File outDir = new File(Environment.getExternalStorageDirectory()  + "/" + saveDirName);
				imageFileName = createImageFileName();

				if (!outDir.exists()) {
					outDir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File outFile = new File(outDir, imageFileName);
				AppLog.log(" fPath=" + outFile.getAbsolutePath());

				Uri outUri = Uri.fromFile(outFile);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);

				startActivityForResult(intent, REQUEST_CAMERA); //回调
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending file name if the activity is recreated while the camera or crop screen
		// is open.
		outState.putString("imageFileName", imageFileName);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



	/**
	 * Needs imageItems filled first, so it only runs on the album path.
	 */
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridview);

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, imageItems);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemClickListener(ImageGridActivity.this));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {       
		// Back sends ACTION_PICTURE with no path and leaves pendingBitmap as it is. Every key is
		// consumed, since the method always returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction(SelectPictureLayout.ACTION_PICTURE);
			sendBroadcast(intent);
			finish();
		}
		return true;
	}

}
