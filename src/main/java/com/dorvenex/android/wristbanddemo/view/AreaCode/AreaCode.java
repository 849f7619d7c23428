/*
 * Holds one area name and its code string, plus a group name and a top flag that are set after
 * construction; AreaCodeGroupDecoration draws a header above each item whose top flag is true and
 * labels it with that item's group name.
 */
package com.dorvenex.android.wristbanddemo.view.AreaCode;

/**
 * 国家/地区及其电话区号；groupName 为分组（首字母），top 表示分组的第一项
 */
public class AreaCode {
	private String area;
	private String code;
	private String groupName;
	private boolean top;

	public AreaCode(String area, String code) {
		this.area = area;
		this.code = code;
	}

	public String getArea() {
		return area;
	}

	public String getCode() {
		return code;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	@Override
	public String toString() {
		return "AreaCode{area=" + area + ", code=" + code + ", groupName=" + groupName + ", top=" + top + "}";
	}
}
