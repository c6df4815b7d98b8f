package com.dravirel.products.sannong;

import android.app.Application;
import android.content.Context;

import com.b.a.a.a.b.c_2;
import com.b.a.b.a.g;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.dravirel.api.TerminalConfig;

/**
 * 三农应用实例
 */
public class SNApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity is created.
		TerminalConfig.getInstance().init(this);
		initImageLoader(getApplicationContext());
	}
	
	public static void initImageLoader(Context context) {
		e_2.a_2 config = new e_2.a_2(
				context);
		config.b(3);
		config.a();
		config.b(new c_2());
		config.f(50 * 1024 * 1024);
		config.a(g.LIFO);
		d_2.a().a(config.c());
	}
}
