/*
 * Builds a movie search screen and returns the chosen criteria to the activity that started it.
 * The genre spinner is filled from Global.GetGenres() and the flag spinner from eleven labels.
 * When the button reads "Search", the typed title and actor, the selected genre name and the
 * selected flag's index are put into a result Intent with RESULT_OK. Any other button returns
 * RESULT_CANCELED. The activity finishes in both cases.
 */
package com.alvenor.moviedroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * An activity for selecting parameters for a movie search.
 * 
 */

public class SearchForMovie extends Activity implements View.OnClickListener {

	private String[] genres;
	/**
	 * Indices 0 to 6 hold fixed labels and 7 to 10 take the first four entries of Global.MLLabels;
	 * the "Flag" extra carries this index, not the label.
	 */
	private String[] flags = new String[11] ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flags[0]="All";
		flags[1]="None";
		flags[2]="Unwatched";
		flags[3]="Watched";
		flags[4]="Never Watch";
		flags[5]="Watch Soon";
		flags[6]="New";
		flags[7]=Global.MLLabels[0];
		flags[8]=Global.MLLabels[1];
		flags[9]=Global.MLLabels[2];
		flags[10]=Global.MLLabels[3];
		setContentView(R.layout.search);
		Button btn = (Button) findViewById(R.id.btnSearch);
		// The genres field must be set here because onClick indexes it with the spinner position.
		genres=Global.GetGenres();
		ArrayAdapter<String> saGenres = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, genres);
		saGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner genreSpinner = (Spinner) findViewById(R.id.spinGenres);
		genreSpinner.setAdapter(saGenres);
		ArrayAdapter<String> saFlags = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, flags);
		saFlags.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner flagSpinner = (Spinner) findViewById(R.id.spinFlags);
		flagSpinner.setAdapter(saFlags);
		btn.setOnClickListener(this);
	}

	/**
	 * Passes the search parameters back to the calling activity, or cancels
	 * if the button was not the search button.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Button b=(Button)v;
		// The branch is chosen by the button's visible text, not its id, so a label other than
		// exactly "Search" cancels.
		if (b.getText().equals("Search")){
			EditText et = (EditText) findViewById(R.id.searchTitle);
			String s=et.getText().toString();
			if (s != null) {
				intent.putExtra("Title",s);
			}
			et = (EditText) findViewById(R.id.searchActor);
			s=et.getText().toString();
			if (s != null) {
				intent.putExtra("Actor", s);
			}
			Spinner sp = (Spinner) findViewById(R.id.spinGenres);
			// With an ArrayAdapter the selected item id equals the position, so position 2 sends
			// genres[2] as the genre name.
			s=genres[(int) sp.getSelectedItemId()];
			intent.putExtra("Genre", s);
			sp = (Spinner) findViewById(R.id.spinFlags);
			// The flag is sent as its position: 0 means "All" and 7 means Global.MLLabels[0].
			intent.putExtra("Flag", (int) sp.getSelectedItemId());
			setResult(RESULT_OK,intent);
		}else{
			setResult(RESULT_CANCELED,intent);
		}
		finish();
	}
}
