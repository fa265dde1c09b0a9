/*
 * Plain data holder for one image record: an id, a file path and a direction, each a string
 * exposed as a public field and through a getter and setter.
 */
package com.sylelin.tic.info;

public class ImageInfo {
	public String tic_id;
	public String tic_filepath;
	public String tic_direction;

	public String getTic_id() {
		return tic_id;
	}

	public void setTic_id(String tic_id) {
		this.tic_id = tic_id;
	}

	public String getTic_filepath() {
		return tic_filepath;
	}

	public void setTic_filepath(String tic_filepath) {
		this.tic_filepath = tic_filepath;
	}

	public String getTic_direction() {
		return tic_direction;
	}

	public void setTic_direction(String tic_direction) {
		this.tic_direction = tic_direction;
	}
}
