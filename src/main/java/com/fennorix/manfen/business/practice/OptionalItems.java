/*
 * Serializable holder for one picture question: an image resource id, an int right/wrong flag and
 * two strings, with plain getters and setters.
 */
package com.fennorix.manfen.business.practice;

import java.io.Serializable;

/**
 * 图片展示的题目
 */
public class OptionalItems implements Serializable{

	public OptionalItems(int image, int right, String alist, String rec) {
		this.imageRes = image;
		this.isRight = right;
		this.answer = alist;
		this.rec = rec;
	}

	private int imageRes;
	private int isRight;
	private String answer;
	private String rec;

	public String getAw() {
		return answer;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getRec() {
		return rec;
	}

	/**
	 * Returns the stored int as it is, so callers compare it themselves rather than getting a
	 * boolean.
	 */
	public int isRight() {
		return isRight;
	}

	public void setAw(String alist) {
		this.answer = alist;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public void setRec(String rec) {
		this.rec = rec;
	}

	public void setRight(int right) {
		isRight = right;
	}

}
