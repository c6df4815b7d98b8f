/*
 * A mutable row model with three texts and two icon resource ids, read by ImageTimeAddrListAdapter
 * to fill one list row; its fields match ContentItem.
 */
package com.dravirel.widget;

public class ImageTimeAddrItem {
	private String address;
	private String detail;
	private String time;
	/**
	 * 0 means no icon: the adapter then skips the image view, as it skips null texts, leaving any
	 * earlier content in place.
	 */
	private int leftIconRes;
	private int rightIconRes;

	public ImageTimeAddrItem(int leftIcon, int rightIcon, String address,
			String detail, String time) {
		this.address = address;
		this.detail = detail;
		this.time = time;
		this.leftIconRes = leftIcon;
		this.rightIconRes = rightIcon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLeftIconRes(int icon) {
		this.leftIconRes = icon;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setRightIconRes(int icon) {
		this.rightIconRes = icon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLeftIconRes() {
		return leftIconRes;
	}

	public int getRightIconRes() {
		return rightIconRes;
	}

}
