/*
 * Plain data for one TimeAddrAdapter row: the address, detail and time texts and the left and
 * right icon resource ids, each with a setter. A null text or a zero icon id tells the adapter to
 * leave that part of the cell as it is.
 */
package com.dravirel.widget;

public class TimeAddrItem {
	private String address;
	private String detail;
	private String time;
	private int leftIconRes;
	private int rightIconRes;

	/**
	 * The constructor takes the icon ids first and the three strings after them.
	 */
	public TimeAddrItem(int leftIconRes, int rightIconRes, String address, String detail, String time) {
		this.address = address;
		this.detail = detail;
		this.time = time;
		this.leftIconRes = leftIconRes;
		this.rightIconRes = rightIconRes;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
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

	public void setLeftIconRes(int iconRes) {
		this.leftIconRes = iconRes;
	}

	public int getRightIconRes() {
		return rightIconRes;
	}

	public void setRightIconRes(int rightIconRes) {
		this.rightIconRes = rightIconRes;
	}
}
