/*
 * Fills the main screen's list: one mytablerow per movie, showing its title and duration. The row
 * view's tag carries the movie's ID, which MovieDroidActivity.onItemClick parses to ask the server
 * for the details.
 */
package com.alvenor.moviedroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class mycustomadapter extends ArrayAdapter<movieData> {

	private int rowLayout;

	public mycustomadapter(Context context, int rowLayout, ArrayList<movieData> movies) {
		super(context, rowLayout, movies);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		movieData md = getItem(position);
		TextView tv = (TextView) row.findViewById(R.id.title);
		tv.setText(md.title);
		tv = (TextView) row.findViewById(R.id.duration);
		tv.setText(md.duration);
		row.setTag(md.ID);
		return row;
	}
}
