package com.image.galleryinwidget.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ConvertUtils {

	/**
	 * Decodes the file at path, or gives null when it can't be decoded.
	 */
	public static Bitmap loadBitmapFromPath(String path,
			BitmapFactory.Options options) {
		return BitmapFactory.decodeFile(path, options);
	}
}
