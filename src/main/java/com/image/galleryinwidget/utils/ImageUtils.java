package com.image.galleryinwidget.utils;

import java.io.File;
import java.util.ArrayList;

public class ImageUtils {

	/**
	 * Recursive function get all .jpg image in folder
	 * 
	 * @param root path of the folder to search
	 */
	public ArrayList<File> GetAllImage(String root) {

		File fileRoot = new File(root);
		ArrayList<File> images = new ArrayList<File>();
		File[] file = fileRoot.listFiles();
		// listFiles gives null for a missing, unreadable or non-directory path, which yields an
		// empty list.
		if (file == null) {
			return images;
		}

		for (File aFile : file) {
			if (aFile.isDirectory()) {
				images.addAll(GetAllImage(aFile.getAbsolutePath()));
			} else {
				// The match is case-sensitive, so ".JPG" and ".jpeg" files are left out.
				if (aFile.getName().endsWith(".jpg")) {
					images.add(aFile);
				}
			}
		}
		return images;
	}

}
