/*
 * Holds the fields of one news item, five ints and six strings, with plain getters and setters and
 * no other logic. Unlike several types beside it, it is not Parcelable.
 */
package com.sylelin.tic.network.contract;

public class NewsDetail{
	/**
	 * Setters store values as given with no checks, so zero, negative numbers or null strings all
	 * pass through unchanged.
	 */
	private int newId,newIshead,newAllowcomment,newSharenum,newBrowsenum;
	/**
	 * Every field starts at 0 or null, so a partly filled object reads back those defaults.
	 */
	private String newData,newCopyfrom,newIntro,newHeadarea,newAuthor,newBookimg;

	public int getNewId() {
		return newId;
	}

	public void setNewId(int newId) {
		this.newId = newId;
	}

	public int getNewIshead() {
		return newIshead;
	}

	public void setNewIshead(int newIshead) {
		this.newIshead = newIshead;
	}

	public int getNewAllowcomment() {
		return newAllowcomment;
	}

	public void setNewAllowcomment(int newAllowcomment) {
		this.newAllowcomment = newAllowcomment;
	}

	public int getNewSharenum() {
		return newSharenum;
	}

	public void setNewSharenum(int newSharenum) {
		this.newSharenum = newSharenum;
	}

	public int getNewBrowsenum() {
		return newBrowsenum;
	}

	public void setNewBrowsenum(int newBrowsenum) {
		this.newBrowsenum = newBrowsenum;
	}

	public String getNewData() {
		return newData;
	}

	public void setNewData(String newData) {
		this.newData = newData;
	}

	public String getNewCopyfrom() {
		return newCopyfrom;
	}

	public void setNewCopyfrom(String newCopyfrom) {
		this.newCopyfrom = newCopyfrom;
	}

	public String getNewIntro() {
		return newIntro;
	}

	public void setNewIntro(String newIntro) {
		this.newIntro = newIntro;
	}

	public String getNewHeadarea() {
		return newHeadarea;
	}

	public void setNewHeadarea(String newHeadarea) {
		this.newHeadarea = newHeadarea;
	}

	public String getNewAuthor() {
		return newAuthor;
	}

	public void setNewAuthor(String newAuthor) {
		this.newAuthor = newAuthor;
	}

	public String getNewBookimg() {
		return newBookimg;
	}

	public void setNewBookimg(String newBookimg) {
		this.newBookimg = newBookimg;
	}

}
