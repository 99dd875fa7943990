/*
 * Edits the server address, port and timeout kept in default shared preferences. onCreate fills
 * the three fields, defaulting to an empty address, port 8000 and timeout 3000. Each time the
 * activity pauses, onPause parses and saves the fields and copies the saved values into Global. It
 * then logs off any open connection and calls Global.Connect, so leaving the screen always
 * reconnects with the current settings.
 */
package com.alvenor.moviedroid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Activity to get and set info on server used to store movie collection.
 * 
 */
public class ServerPrefs extends Activity {

	/**
	 * Both fields hold this activity; they are set in onCreate and onPause relies on them being
	 * non-null.
	 */
	Context context;
	Activity act;

	/**
	 * Set the view and get the server preferences from shared preferences. If
	 * there are currently no preferences set defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		context=this;
		act=this;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String tmp = settings.getString("IPAddress", "");
		TextView tv = (TextView) findViewById(R.id.serverAddress);
		tv.setText(tmp);
		// These defaults match the fallbacks onPause uses when parsing fails.
		Integer itmp = settings.getInt("portNumber", 8000);
		tv = (TextView) findViewById(R.id.serverPort);
		tv.setText(itmp.toString());
		itmp = settings.getInt("timeout", 3000);
		tv = (TextView) findViewById(R.id.serverTimeout);
		tv.setText(itmp.toString());
	}

	/**
	 * Save the server preferences in shared preferences.
	 */
	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		EditText et = (EditText) findViewById(R.id.serverPort);
		String s = et.getText().toString();
		Integer i;
		// Empty or non-numeric text such as "80a" makes the port fall back to 8000 instead of
		// throwing.
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {
			i = 8000;
		}
		editor.putInt("portNumber", i);
		et = (EditText) findViewById(R.id.serverTimeout);
		s = et.getText().toString();
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {
			i = 3000;
		}
		editor.putInt("timeout", i);
		et = (EditText) findViewById(R.id.serverAddress);
		s = et.getText().toString();
		editor.putString("IPAddress", s);
		// commit writes synchronously, so the reads below see the values just stored.
		editor.commit();
		Global.portNumber = settings.getInt("portNumber", 8000);
		Global.timeout = settings.getInt("timeout", 3000);
		Global.serverIpAddress = settings.getString("IPAddress", "");
		// An open session is logged off before Connect runs with the new address and port.
		if (Global.connected) {
			Global.ProcessCmd("LOGOFF");
		}
		Global.Connect(act);
	}
}
