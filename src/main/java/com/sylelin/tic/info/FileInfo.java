/*
 * A plain holder for one name-tag row: its id, the name shown and a date kept as text, with public
 * fields and matching getters and setters.
 */
package com.sylelin.tic.info;

/** A name tag offered when renaming tickets (file_name table). */
public class FileInfo {
	public int fileId;
	public String fileName;
	/**
	 * Stored as a String, so its format is whatever the code that fills it wrote.
	 */
	public String fileDate;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}
}
