/*
 * Robolectric tests of the path from picture files on external storage to the widget's stack items
 * and the activities its clicks open. Before each test real image files are written and the paths
 * expected on screen are kept in all; helpers render RemoteViews into real views so a test can
 * read the bitmap, drawable or fill-in extra an item carries. Preferences are written through
 * SettingTest.prefs, and Setting is driven through SettingTest's helpers.
 */
package com.image.galleryinwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.StackView;

import com.image.galleryinwidget.remoteviewfactory.GalleryRemoteViewsFactory;
import com.image.galleryinwidget.service.GalleryRemoteViewService;
import com.image.galleryinwidget.setting.Setting;
import com.image.galleryinwidget.widgetprovider.GalleryWidgetProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class GalleryWidgetTest {

	/**
	 * Static so the static helpers can inflate with it; reassigned before each test.
	 */
	static Application app;
	File root, trips;
	/**
	 * Paths of the pictures the widget should show; serviceFactoryShowsAllPicturesHalfSize
	 * compares the items against it.
	 */
	Set<String> all = new HashSet<String>();

	File image(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		// A blank 200×120 picture, written as PNG only for ".png" names, so e.JPG is a real JPEG
		// left out by its name alone.
		ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB),
				name.endsWith(".png") ? "png" : "jpg", f);
		all.add(f.getPath());
		return f;
	}

	/** a.jpg, Trips/b.jpg and Trips/Day1/c.jpg, beside a .png and a .JPG that are left out. */
	@Before
	public void pictures() throws Exception {
		app = RuntimeEnvironment.getApplication();
		root = Environment.getExternalStorageDirectory();
		trips = new File(root, "Trips");
		image(trips, "d.png");
		image(trips, "e.JPG");
		// Emptied after the two excluded files so only a.jpg, Trips/b.jpg and Trips/Day1/c.jpg
		// stay expected.
		all.clear();
		image(root, "a.jpg");
		image(trips, "b.jpg");
		image(new File(trips, "Day1"), "c.jpg");
	}

	static ImageView shown(RemoteViews rv) {
		// apply inflates the item as the host would; the cast relies on the item layout's root
		// being an ImageView.
		return (ImageView) rv.apply(app, new FrameLayout(app));
	}

	/** The item's fill-in EXTRA_ITEM, read as the host reads it from a collection item. */
	static String item(RemoteViews rv) {
		// With this flag, apply stores the fill-in response as a tag instead of a click listener,
		// as for collection children; the first of getLaunchOptions is that fill-in intent.
		rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		View v = shown(rv);
		return ((RemoteViews.RemoteResponse) v.getTag(com.android.internal.R.id.fillInIntent))
				.getLaunchOptions(v).first.getStringExtra("EXTRA_ITEM");
	}

	static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	static GalleryRemoteViewsFactory factory() {
		// onCreate runs here as the host would run it before asking for items.
		GalleryRemoteViewsFactory f = new GalleryRemoteViewsFactory(app, new Intent());
		f.onCreate();
		return f;
	}

	@Test
	public void placedWidgetHoldsStack() {
		// createWidget inflates image_item and then calls onUpdate, so finding stack_view proves
		// onUpdate replaced the layout with widget_layout.
		int id = widgets().createWidget(GalleryWidgetProvider.class, R.layout.image_item);
		assertTrue(widgets().getViewFor(id).findViewById(R.id.stack_view) instanceof StackView);
	}

	@Test
	public void serviceFactoryShowsAllPicturesHalfSize() {
		RemoteViewsFactory f = Robolectric.setupService(GalleryRemoteViewService.class)
				.onGetViewFactory(new Intent());
		f.onCreate();
		Set<String> items = new HashSet<String>();
		for (int i = 0; i < f.getCount(); i++) {
			Bitmap b = ((BitmapDrawable) shown(f.getViewAt(i)).getDrawable()).getBitmap();
			// 100×60 is 200×120 with each side halved.
			assertEquals(100, b.getWidth());
			assertEquals(60, b.getHeight());
			items.add(item(f.getViewAt(i)));
		}
		// Set equality: each of the three .jpg paths is an item, and d.png and e.JPG are not.
		assertEquals(all, items);
	}

	/** Also GetAllImage's rules: through subfolders, ".jpg" only, a missing folder gives none. */
	@Test
	public void folderModeAndPlaceholders() {
		SettingTest.prefs().edit().putString(Setting.LOAD_IMG_MODE, Setting.FROM_FOLDER)
				.putString(Setting.PATH_FOLDER, trips.getPath()).commit();
		// 2 is Trips/b.jpg and Day1/c.jpg from the subfolder; a.jpg sits above Trips.
		assertEquals(2, factory().getCount());
		// A folder that doesn't exist leaves one placeholder item.
		SettingTest.prefs().edit().putString(Setting.PATH_FOLDER, root + "/none").commit();
		GalleryRemoteViewsFactory f = factory();
		assertEquals(1, f.getCount());
		assertEquals("NoIMG", item(f.getViewAt(0)));
		// getCreatedFromResId tells which drawable resource the view shows.
		assertEquals(R.drawable.no_image_layout, shadowOf(shown(f.getViewAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.loading, shadowOf(shown(f.getLoadingView()).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingOkUpdatesPlacedWidget() {
		int id = widgets().createWidget(GalleryWidgetProvider.class, R.layout.image_item);
		// Putting image_item back means the later stack_view check only passes if Setting's OK
		// triggers a fresh onUpdate.
		AppWidgetManager.getInstance(app).updateAppWidget(id,
				new RemoteViews(app.getPackageName(), R.layout.image_item));
		GalleryRemoteViewsFactory f = factory();
		// 3 because nothing is saved yet, so every picture is loaded.
		assertEquals(3, f.getCount());
		Setting s = SettingTest.open();
		SettingTest.pick(s, Activity.RESULT_OK, new Intent().putExtra("chosenDir", trips.getPath()));
		SettingTest.click(s, R.id.ok_btn);
		// Runs the queued main-thread work, so the update broadcast sent on OK reaches the
		// provider.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(widgets().getViewFor(id).findViewById(R.id.stack_view));
		// The same factory, not a new one, picks up the saved folder on onDataSetChanged.
		f.onDataSetChanged();
		assertEquals(2, f.getCount());
	}

	/**
	 * Sends the broadcast an item tap would, runs it, checks the started activity has
	 * FLAG_ACTIVITY_NEW_TASK and returns it.
	 */
	Intent click(String extra) {
		app.sendBroadcast(new Intent(app, GalleryWidgetProvider.class)
				.setAction(GalleryWidgetProvider.CLICK_ACTION).putExtra("EXTRA_ITEM", extra));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started;
	}

	@Test
	public void clicksOpenPictureOrSetting() {
		// File's toString is its path, so this is Trips/b.jpg.
		Intent view = click(trips + "/b.jpg");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(trips, "b.jpg")), view.getData());
		assertEquals("image/*", view.getType());
		assertEquals(Setting.class.getName(), click("NoIMG").getComponent().getClassName());
	}
}
