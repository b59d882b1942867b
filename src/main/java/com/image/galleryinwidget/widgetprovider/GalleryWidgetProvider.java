/*
 * Builds the home-screen widget and turns taps on its items into activities. onUpdate gives every
 * placed widget a stack whose items come from GalleryRemoteViewService, plus one click template: a
 * broadcast back to this provider with CLICK_ACTION. The host merges each item's fill-in extras
 * into that template, so onReceive gets the tapped item's EXTRA_ITEM and starts the matching
 * activity; any other broadcast goes to the base class, which dispatches widget updates to
 * onUpdate.
 */
package com.image.galleryinwidget.widgetprovider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.image.galleryinwidget.R;
import com.image.galleryinwidget.service.GalleryRemoteViewService;
import com.image.galleryinwidget.setting.Setting;

import java.io.File;

public class GalleryWidgetProvider extends AppWidgetProvider {

	/**
	 * Marks item-click broadcasts; set on the template in onUpdate and checked first in onReceive.
	 */
	public static final String CLICK_ACTION = "com.image.galleryinwidget.CLICK_ACTION";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
			rv.setRemoteAdapter(R.id.stack_view, new Intent(context,
					GalleryRemoteViewService.class));
			Intent clickIntent = new Intent(context, GalleryWidgetProvider.class);
			clickIntent.setAction(CLICK_ACTION);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one PendingIntent,
			// updated in place, which is enough since the template is the same for all.
			rv.setPendingIntentTemplate(R.id.stack_view, PendingIntent
					.getBroadcast(context, 0, clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT));
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
		// The host asks the factory again, which re-reads the settings.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
				R.id.stack_view);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * A click on an item carries the factory's "EXTRA_ITEM": "NoIMG" opens Setting, a path opens
	 * that picture.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Standard widget broadcasts, such as APPWIDGET_UPDATE, must still reach the base class or
		// onUpdate would never run.
		if (!CLICK_ACTION.equals(intent.getAction())) {
			super.onReceive(context, intent);
			return;
		}
		String item = intent.getStringExtra("EXTRA_ITEM");
		Intent open;
		if ("NoIMG".equals(item)) {
			open = new Intent(context, Setting.class);
		} else {
			open = new Intent(Intent.ACTION_VIEW);
			open.setDataAndType(Uri.fromFile(new File(item)), "image/*");
		}
		// The context here is a receiver's, not an activity's, so the activity has to be started
		// in a new task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(open);
	}
}
