/*
 * Supplies the widget's collection items. It reads the load mode and folder path from the shared
 * settings, gathers .jpg files through ImageUtils, and turns each file into a half-size image view
 * whose click fill-in carries the file path. The settings are read in the constructor and read
 * again in onDataSetChanged, which then rebuilds the list through onCreate. getInstance hands out
 * one shared instance, so the list and settings persist from one service request to the next.
 */
package com.image.galleryinwidget.remoteviewfactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.image.galleryinwidget.R;
import com.image.galleryinwidget.setting.Setting;
import com.image.galleryinwidget.utils.ConvertUtils;
import com.image.galleryinwidget.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class GalleryRemoteViewsFactory implements
		RemoteViewsService.RemoteViewsFactory {

	/**
	 * Created on the first getInstance call and never reset in this class.
	 */
	private static GalleryRemoteViewsFactory mGalleryRemoteViewsFactory;
	private SharedPreferences mPreferences;
	private String mode;
	private String path;
	private ImageUtils mImageUtils;
	private Context mContext;
	ArrayList<File> AllImage;

	/**
	 * Later calls return the first instance and ignore their context and intent arguments.
	 */
	public static GalleryRemoteViewsFactory getInstance(Context context,
			Intent intent) {

		if (mGalleryRemoteViewsFactory == null) {
			mGalleryRemoteViewsFactory = new GalleryRemoteViewsFactory(context,
					intent);
		}

		return mGalleryRemoteViewsFactory;
	}

	public GalleryRemoteViewsFactory(Context context, Intent intent) {
		mContext = context;
		mImageUtils = new ImageUtils();
		mPreferences = context.getSharedPreferences(Setting.GALLERY_WIDGET,
				Context.MODE_PRIVATE);
		mode = mPreferences.getString(Setting.LOAD_IMG_MODE,
				Setting.ALL_IMAGE);
		// Null when no folder has been saved. In folder mode onCreate then leaves the list as it
		// was.
		path = mPreferences.getString(Setting.PATH_FOLDER, null);
		AllImage = new ArrayList<File>();
	}

	@Override
	public void onCreate() {
		// The list is built here from the mode and path last read from the settings.
		if(mode.equals(Setting.ALL_IMAGE)){
			AllImage = mImageUtils.GetAllImage(Environment
					.getExternalStorageDirectory().getAbsolutePath());
		}
		else if(mode.equals(Setting.FROM_FOLDER)){
			if(path != null){
				AllImage = mImageUtils.GetAllImage(path);
			}
		}
	}

	@Override
	public void onDataSetChanged() {
		mode = mPreferences.getString(Setting.LOAD_IMG_MODE,
				Setting.ALL_IMAGE);
		path = mPreferences.getString(Setting.PATH_FOLDER, null);
		onCreate();
	}

	@Override
	public void onDestroy() {
		AllImage.clear();
	}

	@Override
	public int getCount() {
		// With no images, a single placeholder item is shown
		return AllImage.isEmpty() ? 1 : AllImage.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.image_item);

		if (AllImage.isEmpty()) {
			rv.setImageViewResource(R.id.image, R.drawable.no_image_layout);
			Bundle extras = new Bundle();
			// The "NoIMG" marker takes the place of a file path, so a click on the placeholder can
			// be told apart from a click on a real image.
			extras.putString("EXTRA_ITEM", "NoIMG");
			Intent fillInIntent = new Intent();
			fillInIntent.putExtras(extras);
			rv.setOnClickFillInIntent(R.id.image, fillInIntent);
		} else {
			int width = 0, height = 0;
			// The image is decoded at full size and then halved, so 800x600 becomes 400x300. If
			// decoding returns null, or a side halves to 0 (a 1-pixel side), no bitmap is set on
			// this item.
			Bitmap bitmap = ConvertUtils.loadBitmapFromPath(AllImage
					.get(position).toString(), null);
			if (bitmap != null) {
				 width = bitmap.getWidth() / 2;
				 height = bitmap.getHeight() / 2;
			}
			
			if (width!=0 && height!=0) {
				Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
				rv.setImageViewBitmap(R.id.image, resized);
			}

			Bundle extras = new Bundle();
			extras.putString("EXTRA_ITEM", AllImage.get(position).toString());
			Intent fillInIntent = new Intent();
			fillInIntent.putExtras(extras);
			rv.setOnClickFillInIntent(R.id.image, fillInIntent);
		}
		return rv;
	}

	@Override
	public RemoteViews getLoadingView() {
		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.image_item);
		rv.setImageViewResource(R.id.image, R.drawable.loading);

		return rv;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
