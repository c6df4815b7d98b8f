/*
 * Holds one picture's MediaStore id, thumbnail path and file path. The public no-argument
 * constructor leaves all three null, which the grid shows as the camera cell.
 */
package com.dravirel.widget.takePicture;

/**
 * One album picture: its MediaStore id, thumbnail path (may be null) and file path. An item made
 * with the no-argument constructor has no paths; the grid shows it as the camera cell.
 */
public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;

	public ImageItem() {
	}

	ImageItem(String imageId, String thumbnailPath, String imagePath) {
		this.imageId = imageId;
		this.thumbnailPath = thumbnailPath;
		this.imagePath = imagePath;
	}
}
