/*
 * Plain data holder for one folder in the picker: its name, how many images it has and the path of
 * the image PicAdapter shows as its cover.
 */
package com.dorsario.lock.repairs.image;

/**
 * 相册中的一个文件夹：名称、照片数和封面（第一张照片）。
 */
public class PicItem {
	private String folderName;
	private int imageCount;
	private String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}
