package com.alvenor.moviedroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Presents view to support selection of preferred sort order and gets stores
 * and subsequently retrieves using shared preferences.
 * 
 */
public class SortPrefs extends Activity implements View.OnClickListener {

	Context context;

	/**
	 * Gets the stored sort preference from shared preferences. If we have
	 * none set the 'none' radio button.  Inflate the view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sortprefs);
		context = this;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Stored codes: 0 none, 1 title, 2 duration, 3 date; these must match the values written
		// in onClick.
		int sp = settings.getInt("SortPreference", 0);
		RadioButton rbtn;
		if (sp == 0) {
			rbtn = (RadioButton) findViewById(R.id.sortNone);
		} else if (sp == 1) {
			rbtn = (RadioButton) findViewById(R.id.sortByTitle);
		} else if (sp == 2) {
			rbtn = (RadioButton) findViewById(R.id.sortByDuration);
		} else if (sp == 3) {
			rbtn = (RadioButton) findViewById(R.id.sortByDate);
		} else {
			rbtn = (RadioButton) findViewById(R.id.sortNone);
		}
		rbtn.setChecked(true);
		Button btn = (Button) findViewById(R.id.btnSave);
		btn.setOnClickListener(this);
	}

	/**
	 * If the button was the save we store the sort preference in shared
	 * preferences. Return and finish.
	 * 
	 * @param v
	 *            the calling view.
	 */
	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		Intent intent = new Intent();
		// Matches on the button's visible text, so the label must stay exactly "Save" for the
		// preference to be stored.
		if (btn.getText().equals("Save")) {
			RadioGroup rgrp = (RadioGroup) findViewById(R.id.rgSort);
			int sp;
			switch (rgrp.getCheckedRadioButtonId()) {
			case R.id.sortNone:
				sp = 0;
				break;
			case R.id.sortByTitle:
				sp = 1;
				break;
			case R.id.sortByDuration:
				sp = 2;
				break;
			case R.id.sortByDate:
				sp = 3;
				break;
			// Nothing checked, or an unknown id, is saved as 0 (no sorting).
			default:
				sp = 0;
				break;
			}
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("SortPreference", sp);
			editor.commit();
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}
}
