/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME, in a lazily created singleton.
 * init(Context) must run before any other method, since prefs and editor stay null until then.
 * Writes commit synchronously, and reads return null or false for absent keys.
 */
package com.dravirel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs{
	
	private Context context;
	public static final String PREFS_NAME = "unionpayConfig";
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private static SharedPrefs instance = null;
	public static SharedPrefs getInstance() {
		if (instance == null) instance  = new SharedPrefs();
		return instance;
	}
	
	
	private SharedPrefs() {
	}
	
	public SharedPrefs init(Context context) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		this.editor = this.prefs.edit();
		return this;
	}

	public void putString(String key,String value){
		editor = this.prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key){
		return this.prefs.getString(key, null);
	}
	
	public void putBoolean(String key,Boolean value){
		editor = this.prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public boolean getBoolean(String key){
		return this.prefs.getBoolean(key, false);
	}
	
	public boolean contains(String key){
		return this.prefs.contains(key);
	}

	/**
	 * Clears through the editor last set by init or a put call, then commits.
	 */
	public void clearAll() {
		this.editor.clear().commit();
	}
	
	public void remove(String key) {
		this.editor.remove(key);
		this.editor.commit();
	}

}
