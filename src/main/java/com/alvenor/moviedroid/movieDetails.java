/*
 * Shows the movie passed in the "selectedMovie" extra: title, actors, description, and a
 * MM/dd/yyyy release date. With no extras or no movie, the layout stays empty.
 */
package com.alvenor.moviedroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class movieDetails extends Activity {

	movieData md;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		setContentView(R.layout.moviedetail);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		md = (movieData) extras.getParcelable("selectedMovie");
		if (md != null) {
			TextView tv = (TextView) findViewById(R.id.detTitle);
			tv.setText(md.title);
			tv = (TextView) findViewById(R.id.detActors);
			tv.setText(md.actors);
			tv = (TextView) findViewById(R.id.detDate);
			// A movie whose date failed to parse shows the epoch date.
			tv.setText(df.format(md.releaseDate));
			tv = (TextView) findViewById(R.id.detDesc);
			tv.setText(md.desc);
		}
	}
}
