/*
 * Hands the widget's collection the shared GalleryRemoteViewsFactory, so every request gets the
 * same factory instance.
 */
package com.image.galleryinwidget.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.image.galleryinwidget.remoteviewfactory.GalleryRemoteViewsFactory;

public class GalleryRemoteViewService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return GalleryRemoteViewsFactory.getInstance(getApplicationContext(),
				intent);
	}
}
