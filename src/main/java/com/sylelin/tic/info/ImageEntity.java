package com.sylelin.tic.info;

/** An uploaded picture: its address relative to the server's root. */
public class ImageEntity {
	public String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
