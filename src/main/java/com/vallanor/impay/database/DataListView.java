/*
 * Holds one row of the datalist table that DataManageList reads and writes: the constants are its
 * column names and the fields are its values. isselect is "0" or "1" as text, and selectnum keeps
 * the selected count as text.
 */
package com.vallanor.impay.database;

public class DataListView {
	public static final String LOCAL_ID = "local_id";
	public static final String NAME = "name";
	public static final String ISSELECT = "isselect";
	public static final String SELECTNUM = "selectnum";
	public static final String IMAGE_NAME = "image_name";
	
	/**
	 * Row key that DataManageList matches on for updates; createListData numbers rows from 1.
	 */
	private int local_id;
	private String name;
	private String isselect;
	private String image_name;
	private String selectnum;

	public int getLocal_id() {
		return local_id;
	}

	public void setLocal_id(int local_id) {
		this.local_id = local_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsselect() {
		return isselect;
	}

	public void setIsselect(String isselect) {
		this.isselect = isselect;
	}

	public String getSelectnum() {
		return selectnum;
	}

	public void setSelectnum(String selectnum) {
		this.selectnum = selectnum;
	}

	public String getImage_name() {
		return image_name;
	}

	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}
	
	
	
}
