/*
 * Carries a list of inquiry records and turns each record into a DraftSearchRecord.
 * InquiryListResult only holds the list, while InquiryRecord stores the per-record numbers and
 * strings through plain accessors. Its convert2DraftSearchRecord method copies them across under
 * different field names. Nothing here parses the money or time strings; they pass through as text.
 */
package com.sylelin.tic.network.contract;

import com.sylelin.tic.gen.dao.DraftSearchRecord;

import java.util.List;

public class InquiryListResult {
	/**
	 * Stays null until setEnquiryList is called, and the getter returns this same list reference,
	 * so callers share it.
	 */
	private List<InquiryRecord> enquiryList;

	public List<InquiryRecord> getEnquiryList() {
		return enquiryList;
	}

	public void setEnquiryList(List<InquiryRecord> enquiryList) {
		this.enquiryList = enquiryList;
	}

	/**
	 * Non-static inner class, so each InquiryRecord instance is tied to an enclosing
	 * InquiryListResult instance.
	 */
	public class InquiryRecord {
		private int id, notetype, banktype, day, offerCount;
		/**
		 * Amounts and times are kept as strings with no format checks; any value, including null,
		 * is stored as given.
		 */
		private String deadline, enquirytime, fileid, mindist, newmoney, jl,
				recommdMoney, minMoney, nearMoney, totalMoney;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getNotetype() {
			return notetype;
		}

		public void setNotetype(int notetype) {
			this.notetype = notetype;
		}

		public int getBanktype() {
			return banktype;
		}

		public void setBanktype(int banktype) {
			this.banktype = banktype;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public String getDeadline() {
			return deadline;
		}

		public void setDeadline(String deadline) {
			this.deadline = deadline;
		}

		public String getEnquirytime() {
			return enquirytime;
		}

		public void setEnquirytime(String enquirytime) {
			this.enquirytime = enquirytime;
		}

		public String getFileid() {
			return fileid;
		}

		public void setFileid(String fileid) {
			this.fileid = fileid;
		}

		public String getJl() {
			return jl;
		}

		public void setJl(String jl) {
			this.jl = jl;
		}

		public String getMinMoney() {
			return minMoney;
		}

		public void setMinMoney(String minMoney) {
			this.minMoney = minMoney;
		}

		public String getMindist() {
			return mindist;
		}

		public void setMindist(String mindist) {
			this.mindist = mindist;
		}

		public String getNearMoney() {
			return nearMoney;
		}

		public void setNearMoney(String nearMoney) {
			this.nearMoney = nearMoney;
		}

		public String getNewmoney() {
			return newmoney;
		}

		public void setNewmoney(String newmoney) {
			this.newmoney = newmoney;
		}

		public int getOfferCount() {
			return offerCount;
		}

		public void setOfferCount(int offerCount) {
			this.offerCount = offerCount;
		}

		public String getRecommdMoney() {
			return recommdMoney;
		}

		public void setRecommdMoney(String recommdMoney) {
			this.recommdMoney = recommdMoney;
		}

		public String getTotalMoney() {
			return totalMoney;
		}

		public void setTotalMoney(String totalMoney) {
			this.totalMoney = totalMoney;
		}

		/**
		 * Builds a new DraftSearchRecord on each call and copies twelve fields through the
		 * getters. Some are renamed on the way, such as banktype to draftCategory, offerCount to
		 * buyerCount, fileid to keyword and id to sid. mindist, jl and totalMoney are not copied.
		 */
		public DraftSearchRecord convert2DraftSearchRecord() {
			DraftSearchRecord entity = new DraftSearchRecord();
			entity.setDeadline(getDeadline());
			entity.setDraftCategory(getBanktype());
			entity.setDay(getDay());
			entity.setBuyerCount(getOfferCount());
			entity.setEnquiryTime(getEnquirytime());
			entity.setRecommend(getRecommdMoney());
			entity.setLowest(getMinMoney());
			entity.setNearest(getNearMoney());
			entity.setDraftValue(getNewmoney());
			entity.setKeyword(getFileid());
			entity.setSid(getId());
			entity.setNotetype(getNotetype());
			return entity;
		}
	}

}
