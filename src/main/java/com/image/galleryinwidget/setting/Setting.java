/*
 * Lets the user choose whether the widget shows every .jpg under external storage or only those
 * under one picked folder. The folder comes back from DirectoryPicker through onActivityResult.
 * Pressing OK writes the mode, path and display name to the "gallery_widget" preferences that
 * GalleryRemoteViewsFactory reads, then sends an update to every placed gallery widget and closes.
 * The key constants are shared with the factory, so changing a value changes which saved settings
 * are found.
 */
package com.image.galleryinwidget.setting;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.image.galleryinwidget.R;
import com.image.galleryinwidget.utils.DirectoryPicker;
import com.image.galleryinwidget.widgetprovider.GalleryWidgetProvider;
import com.mobiads.me.Start;

public class Setting extends Activity {

	private RadioButton allImage;
	private RadioButton fromFolder;
	private ImageButton btnBrowse;
	private ImageButton btnOk;
	private TextView path;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * Set only by a successful pick. OK in folder mode is refused while this is still null.
	 */
	private String pathFolder = null;
	private String folderName;

	/**
	 * Name of the preferences file. The factory opens this same file.
	 */
	public static final String GALLERY_WIDGET = "gallery_widget";
	public static final String LOAD_IMG_MODE = "LOAD_IMG_MODE";
	public static final String ALL_IMAGE = "all_image";
	public static final String FROM_FOLDER = "from_folder";
	public static final String PATH_FOLDER = "path_folder";
	public static final String FOLDER_NAME = "folder_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		Start.run(this,"YOUR_APP_ID");
		Setup();
	}

	private void Setup() {
		allImage = findViewById(R.id.all_img_radiobtn);
		fromFolder = findViewById(R.id.folder_radio_btn);
		btnBrowse = findViewById(R.id.brownse_btn);
		btnOk = findViewById(R.id.ok_btn);
		path = findViewById(R.id.path_folder);

		mPreferences = getSharedPreferences(GALLERY_WIDGET, MODE_PRIVATE);
		mEditor = mPreferences.edit();
		// Shows the last saved folder name, or "No Folder" if none was saved or all-images mode
		// was saved last.
		path.setText(mPreferences.getString(FOLDER_NAME, "No Folder"));

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetOkClick();
			}
		});

		btnBrowse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Setting.this, DirectoryPicker.class);
				// This request code must match the one checked in onActivityResult.
				startActivityForResult(intent, 43522432);
			}
		});

		allImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBrowse.setVisibility(View.GONE);
				path.setVisibility(View.GONE);
			}
		});

		fromFolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBrowse.setVisibility(View.VISIBLE);
				path.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 43522432) {
			// A cancelled picker leaves the earlier choice and label unchanged.
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				// Reads the path and label that the picker put in its result under these keys.
				pathFolder = (String) extras.get("chosenDir");
				folderName = (String) extras.get("chosenName");
				path.setText(folderName);
			}
		}
	}

	private void SetOkClick() {

		// If neither radio button is checked, nothing is saved and the activity stays open.
		if (allImage.isChecked()) {
			mEditor.putString(LOAD_IMG_MODE, ALL_IMAGE);
			// PATH_FOLDER keeps its old value. Only the label is reset, and the factory ignores
			// the path in this mode.
			mEditor.putString(FOLDER_NAME, "No Folder");
			mEditor.apply();
			Toast.makeText(Setting.this, "Gallery Widget is changing...",
					Toast.LENGTH_SHORT).show();
			GotoOncreateWidget();
			finish();
		} else if (fromFolder.isChecked()) {
			if (pathFolder != null) {
				mEditor.putString(LOAD_IMG_MODE, FROM_FOLDER);
				mEditor.putString(PATH_FOLDER, pathFolder);
				mEditor.putString(FOLDER_NAME, folderName);
				// apply updates the in-memory preferences at once and writes to disk in the
				// background, so the factory's next read sees the new values.
				mEditor.apply();
				Toast.makeText(Setting.this, "Gallery Widget is changing...",
						Toast.LENGTH_SHORT).show();
				GotoOncreateWidget();
				finish();
			} else {
				Toast.makeText(Setting.this, "Please choose your folder",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void GotoOncreateWidget() {
		Context context = getApplicationContext();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context, GalleryWidgetProvider.class);
		// Collects the ids of every placed GalleryWidgetProvider widget. With none placed, there
		// is nothing to refresh.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
		if (appWidgetIds == null || appWidgetIds.length == 0) return;
		Intent intent = new Intent(context, GalleryWidgetProvider.class);
		// An explicit ACTION_APPWIDGET_UPDATE with these ids makes the provider run its update for
		// each widget, as the system's periodic update would.
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.sendBroadcast(intent);
	} 
}
