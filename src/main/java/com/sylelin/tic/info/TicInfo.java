/*
 * Serializable data holder for a record whose flag, id, name, date, status and preview values are
 * all strings, reachable as public fields or through matching getters and setters.
 */
package com.sylelin.tic.info;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it and stops older serialized copies from loading.
 */
public class TicInfo implements Serializable{
	public String tic_flag;
	public String tic_id;
	public String tic_name;
	public String tic_date;
	public String tic_status;
	public String tic_preview;//预览图

	public String getTic_flag() {
		return tic_flag;
	}

	public void setTic_flag(String tic_flag) {
		this.tic_flag = tic_flag;
	}

	public String getTic_id() {
		return tic_id;
	}

	public void setTic_id(String tic_id) {
		this.tic_id = tic_id;
	}

	public String getTic_name() {
		return tic_name;
	}

	public void setTic_name(String tic_name) {
		this.tic_name = tic_name;
	}

	public String getTic_date() {
		return tic_date;
	}

	public void setTic_date(String tic_date) {
		this.tic_date = tic_date;
	}

	public String getTic_status() {
		return tic_status;
	}

	public void setTic_status(String tic_status) {
		this.tic_status = tic_status;
	}

	public String getTic_preview() {
		return tic_preview;
	}

	public void setTic_preview(String tic_preview) {
		this.tic_preview = tic_preview;
	}

	
}
