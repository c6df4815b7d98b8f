/*
 * Holds the display texts and two integers for one list entry, with plain getters and setters and
 * no checks, so any field may be null or changed after construction.
 */
package com.dravirel.widget;

public class ItemInfo {
	
	private String title;
	private String subtitle;
	private String detail;
	
	private int code;
	private int index;
	
	/**
	 * Takes the two integers first, code then index, while the fields are declared texts first;
	 * keep that order when calling.
	 */
	public ItemInfo(int code, int index, String title, String subtitle, String detail) {
		
		this.title = title;
		this.subtitle = subtitle;
		this.detail = detail;

		this.code = code;
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
