/*
 * Runs once when the process starts: it initialises the TerminalConfig singleton with this
 * application, then configures the shared image loader, so both are ready before any activity is
 * created.
 */
package com.dravirel.products.sannong;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dravirel.api.TerminalConfig;

/**
 * 三农应用实例
 */
public class SNApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		TerminalConfig.getInstance().init(this);
		initImageLoader(getApplicationContext());
	}
	
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Priority 3 is below Thread.NORM_PRIORITY (5).
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO loads the most recently requested images first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}
}
