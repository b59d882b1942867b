/*
 * Lets the user walk down the folder tree from external storage and hand one folder back to
 * whoever started this activity. The only state is dir: ShowFolder sets it and relists its
 * subfolders, each list tap calls ShowFolder on a child of the current dir, and the Choose button
 * reads dir at click time, so the folder returned is always the one named in the title.
 */
package com.image.galleryinwidget.utils;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.image.galleryinwidget.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the folders inside the shown folder; a tapped folder is shown next, and Choose returns the
 * shown one to Setting as "chosenDir" and "chosenName".
 */
public class DirectoryPicker extends ListActivity {

	/**
	 * Folder now listed, set only by ShowFolder; list taps resolve child names against it and
	 * Choose returns it.
	 */
	private File dir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory_picker);
		findViewById(R.id.choose_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra("chosenDir", dir.getAbsolutePath());
						data.putExtra("chosenName", dir.getName());
						setResult(RESULT_OK, data);
						finish();
					}
				});
		ShowFolder(Environment.getExternalStorageDirectory());
	}

	private void ShowFolder(File folder) {
		dir = folder;
		setTitle(dir.getAbsolutePath());
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when the folder can't be read, so the list stays empty but Choose
		// still returns this folder.
		File[] file = dir.listFiles();
		if (file != null) {
			for (File aFile : file) {
				if (aFile.isDirectory()) {
					names.add(aFile.getName());
				}
			}
		}
		// String order is case-sensitive, so "B" sorts before "a".
		Collections.sort(names);
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The item is a bare name, so it is resolved against dir, which still holds the parent
		// until ShowFolder replaces it.
		ShowFolder(new File(dir, (String) l.getItemAtPosition(position)));
	}
}
