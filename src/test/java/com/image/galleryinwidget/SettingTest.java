/*
 * Robolectric tests of the Setting screen and DirectoryPicker, read through the private
 * preferences file named Setting.GALLERY_WIDGET. Static helpers, also used by GalleryWidgetTest,
 * open a fresh Setting, click views by id, read the folder label and play out a whole Browse round
 * trip: folder mode, Browse, a check that the request went to DirectoryPicker, then the picker's
 * answer. Robolectric resets application state between tests, so each starts with empty
 * preferences, which okWithoutChoiceSavesNothing relies on.
 */
package com.image.galleryinwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.image.galleryinwidget.setting.Setting;
import com.image.galleryinwidget.utils.DirectoryPicker;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				Setting.GALLERY_WIDGET, Context.MODE_PRIVATE);
	}

	static Setting open() {
		// setup runs the activity through create, start and resume, so its views and listeners
		// exist.
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String label(Setting s) {
		return ((TextView) s.findViewById(R.id.path_folder)).getText().toString();
	}

	/** From folder, Browse, then the picker's answer to the request that Browse started. */
	static void pick(Setting s, int result, Intent data) {
		click(s, R.id.folder_radio_btn);
		click(s, R.id.brownse_btn);
		// Browse must have started DirectoryPicker for a result; this takes that request.
		Intent request = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(DirectoryPicker.class.getName(), request.getComponent().getClassName());
		// Delivers the answer to Setting's onActivityResult as if the picker had finished.
		shadowOf(s).receiveResult(request, result, data);
	}

	@Test
	public void opensWithSavedFolderName() {
		// The label is read from preferences when the screen opens, so saving FOLDER_NAME changes
		// only the next open.
		assertEquals("No Folder", label(open()));
		prefs().edit().putString(Setting.FOLDER_NAME, "Trips").commit();
		assertEquals("Trips", label(open()));
	}

	@Test
	public void radioButtonsHideAndShowBrowse() {
		Setting s = open();
		click(s, R.id.all_img_radiobtn);
		assertEquals(View.GONE, s.findViewById(R.id.brownse_btn).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.path_folder).getVisibility());
		click(s, R.id.folder_radio_btn);
		assertEquals(View.VISIBLE, s.findViewById(R.id.brownse_btn).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.path_folder).getVisibility());
	}

	@Test
	public void allImagesOkSaves() {
		Setting s = open();
		click(s, R.id.all_img_radiobtn);
		click(s, R.id.ok_btn);
		assertEquals(Setting.ALL_IMAGE, prefs().getString(Setting.LOAD_IMG_MODE, null));
		// All-images mode still saves "No Folder" as the folder name.
		assertEquals("No Folder", prefs().getString(Setting.FOLDER_NAME, null));
		assertEquals("Gallery Widget is changing...", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
	}

	@Test
	public void pickedFolderOkSaves() {
		Setting s = open();
		// A cancelled pick leaves the label unchanged.
		pick(s, Activity.RESULT_CANCELED, null);
		assertEquals("No Folder", label(s));
		pick(s, Activity.RESULT_OK, new Intent().putExtra("chosenDir", "/p/Trips")
				.putExtra("chosenName", "Trips"));
		assertEquals("Trips", label(s));
		click(s, R.id.ok_btn);
		assertEquals(Setting.FROM_FOLDER, prefs().getString(Setting.LOAD_IMG_MODE, null));
		assertEquals("/p/Trips", prefs().getString(Setting.PATH_FOLDER, null));
		assertEquals("Trips", prefs().getString(Setting.FOLDER_NAME, null));
		assertTrue(s.isFinishing());
	}

	@Test
	public void okWithoutChoiceSavesNothing() {
		Setting s = open();
		// With no radio button chosen, OK leaves the screen open.
		click(s, R.id.ok_btn);
		assertFalse(s.isFinishing());
		click(s, R.id.folder_radio_btn);
		click(s, R.id.ok_btn);
		// Folder mode without a picked folder warns and stays open, and nothing reaches the
		// preferences.
		assertEquals("Please choose your folder", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void pickerWalksFoldersAndChooses() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// Two folders and a plain file at the top; only the folders should be listed.
		new File(root, "B/Inner").mkdirs();
		new File(root, "A").mkdirs();
		new File(root, "photo.jpg").createNewFile();
		DirectoryPicker p = Robolectric.buildActivity(DirectoryPicker.class).setup().get();
		ListView list = p.getListView();
		assertEquals(root.getAbsolutePath(), p.getTitle());
		// 2 is A and B, sorted, so B sits at index 1; photo.jpg is a file.
		assertEquals(2, list.getCount());
		assertEquals("B", list.getItemAtPosition(1));
		// Taps B, then Inner, its only entry at index 0, so the shown folder becomes B/Inner.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 0, 0);
		click(p, R.id.choose_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent data = shadowOf(p).getResultIntent();
		assertEquals(new File(root, "B/Inner").getPath(), data.getStringExtra("chosenDir"));
		Setting s = open();
		// The picker's own result goes to Setting, whose label takes chosenName "Inner".
		pick(s, Activity.RESULT_OK, data);
		assertEquals("Inner", label(s));
	}
}
