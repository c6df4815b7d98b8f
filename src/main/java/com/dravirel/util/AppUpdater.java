/*
 * Runs an in-app update: parseUpdate copies the update type, message, file name and download URL
 * from server JSON into updateInfo, and showUpdateDialog prompts according to the type. A dialog
 * listener calls startDownload, which shows a progress dialog and streams the file on a background
 * thread into the external download folder. That thread reports back only through UpdateHandler
 * messages, and on MSG_DONE the handler calls installApk, which reads the downloadDir the thread
 * set. The dialog field is shared state: each step replaces it, and the listeners and the handler
 * dismiss through it.
 */
package com.dravirel.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import com.dravirel.widget.PromptDialog;

import org.json.JSONObject;

public class AppUpdater {

	private static final int MSG_PROGRESS = 1;
	static final int MSG_DONE = 2;
	static final int MSG_FAILED = 3;
	static final int MSG_NO_STORAGE = 4;
	
	private static final String UPD_TYPE_KEY = "appUpdTp";
	private static final String APP_NAME_KEY = "appName";
	private static final String UPD_URL_KEY = "appUpdUrl";
	private static final String UPD_INFO_KEY = "appUpdInfo";

	Context context;
	HashMap<String, String> updateInfo;
	/**
	 * Set by the download thread before it writes the file and read later by installApk, so
	 * installing depends on a download run having reached this point.
	 */
	private String downloadDir;
	PromptDialog dialog;
	private int progress;
	private boolean cancelled = false;
	
	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so an
	 * AppUpdater must be created on a thread with a Looper, such as the UI thread, where every
	 * dialog is then shown.
	 */
	private Handler handler = new UpdateHandler(this);

	public AppUpdater(Context context) {
		this.context = context;
		updateInfo = new HashMap<String, String>();
	}
	
	public void handleUpdate(JSONObject result, String appName) {
		if(parseUpdate(result, appName)) {
			showUpdateDialog();
		}
	}
	
	/**
	 * On a non-null result all four entries are overwritten, with optString giving an empty string
	 * for a missing key and the file name falling back to appName. A null result keeps earlier
	 * entries and returns false. Only "0", "1" and "2" count as an update, e.g. "2" gives true and
	 * "3" gives false.
	 */
	public boolean parseUpdate(JSONObject result, String appName) {
		String updTp = null;
		if(null != result) {
			updTp = result.optString(UPD_TYPE_KEY);
			updateInfo.put(UPD_TYPE_KEY, updTp);
			updateInfo.put(UPD_INFO_KEY, result.optString(UPD_INFO_KEY));
			updateInfo.put(APP_NAME_KEY, result.optString(APP_NAME_KEY, appName));
			updateInfo.put(UPD_URL_KEY, result.optString(UPD_URL_KEY));
		}
		if(updTp != null) {
			return ("2".equalsIgnoreCase(updTp) || "1".equalsIgnoreCase(updTp) || "0".equalsIgnoreCase(updTp));
		}
		return false;
	}

	private void showUpdateDialog() {
		String updateType = updateInfo.get(UPD_TYPE_KEY);
		String updMsg = updateInfo.get(UPD_INFO_KEY);
		// Type "1" gets an alert whose listener downloads only on the confirm button, type "2" an
		// info dialog whose listener downloads on any click; type "0" creates no new dialog here.
		if(updateType.equalsIgnoreCase("1")) {
			dialog = new PromptDialog(context, PromptDialog.MODE_ALERT, updMsg, new UpdateConfirmListener(this));
		} else if(updateType.equalsIgnoreCase("2")) {
			dialog = new PromptDialog(context, PromptDialog.MODE_INFO, updMsg, new StartDownloadListener(this));
		}
		if(dialog != null)
			dialog.show();
	}

   final void startDownload() {
    	dialog = new PromptDialog(context, PromptDialog.MODE_PROGRESS, "更新中...", null);
    	dialog.show();
    	beginDownloadThread();
	}

	private void beginDownloadThread() {
		Thread downloadThread = new DownloadThread();
		AppLog.log("===> start downloading...");
		downloadThread.start();
	}

	final void installApk() { 
		File apkfile = new File(downloadDir, updateInfo.get(APP_NAME_KEY));
		// All three checks must pass or nothing happens: the file exists, its canonical path lies
		// inside downloadDir, and its signatures match the installed app's.
		if (apkfile.exists() && isInsideDir(new File(downloadDir), apkfile) && isSignedAsThisApp(apkfile)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as /sdcard/downloads2 from matching
			// /sdcard/download, a name like "../x.apk" resolves outside the base and fails, and an
			// empty name resolves to the folder itself without the separator and fails too.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isSignedAsThisApp(File apkfile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0)
			return false;
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so both the
			// set and the sequence must match.
			return Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
    private class DownloadThread extends Thread {

		@SuppressWarnings("resource")
		public void run() {
			try {
		        String sdCardDir = null;
		        boolean sdCardExist = Environment.getExternalStorageState()    
		                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在    
		        if   (sdCardExist)                               
		        { 
		            sdCardDir = Environment.getExternalStorageDirectory()+"/";     //获取跟目录 
		            downloadDir = sdCardDir + "download";        
	
					URL url = new URL(updateInfo.get(UPD_URL_KEY));
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();				
					File dir = new File(downloadDir);
					if(!dir.exists()) {
						dir.mkdir(); 
					}	
					//读取流，存放到本地文件中
					File file = new File(downloadDir, updateInfo.get(APP_NAME_KEY));
					// The name comes from server JSON, so it is checked before any file is opened;
					// a rejected name ends in the IOException branch and sends MSG_FAILED.
					if(!isInsideDir(dir, file)) {
						is.close();
						throw new IOException("invalid file name");
					}
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					byte[] buff = new byte[1024];
					do {
						int numread = is.read(buff);
						count += numread;
						// Percentage read so far, e.g. 512000 of 1024000 bytes gives 50; the float
						// cast keeps the division from truncating to 0.
						progress = (int)(((float)count / length) * 100);
						handler.sendEmptyMessage(MSG_PROGRESS);
						if(numread <= 0){
							handler.sendEmptyMessage(MSG_DONE);
							break;
						}
						fos.write(buff, 0, numread);
					} while(!cancelled);
					fos.close();
					is.close();
				}
				else  
				{
					handler.sendEmptyMessage(MSG_NO_STORAGE);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_FAILED);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_FAILED);
			}            
		}
	}

}
