/*
 * Mutable holder for one notice's title, content and integer tag, set field by field by
 * NoticeResponse from each element of the JSON array.
 */
package com.vallanor.impay.data;

/**
 * 公告: tag 1 为新消息
 */
public class NoticeInfo {
	private String title;
	private String content;
	private int tag;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
