/*
 * Fixed TitleDetailItem holding two string resource ids and two icon ids, all set once in the
 * constructor and never changed.
 */
package com.dravirel.widget;

public class TitleDetailData implements TitleDetailAdapter.TitleDetailItem {
	private int mainLabelRes;
	private int detailLabelRes;
	private int leftIconRes;
	private int rightIconRes;

	public TitleDetailData(int mainLabelRes, int detailLabelRes) {
		// Without icons both icon ids are 0, which TitleDetailAdapter reads as no icon to set.
		this(0, 0, mainLabelRes, detailLabelRes);
	}

	public TitleDetailData(int leftIconRes, int rightIconRes, int mainLabelRes, int detailLabelRes) {
		this.mainLabelRes = mainLabelRes;
		this.detailLabelRes = detailLabelRes;
		this.leftIconRes = leftIconRes;
		this.rightIconRes = rightIconRes;
	}

	@Override
	public int getLeftIconRes() {
		return leftIconRes;
	}

	@Override
	public int getRightIconRes() {
		return rightIconRes;
	}

	@Override
	public int getMainLabelRes() {
		return mainLabelRes;
	}

	@Override
	public int getDetailLabelRes() {
		return detailLabelRes;
	}
}
