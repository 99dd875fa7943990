/*
 * Lets the user redefine one of the four main-screen search buttons. A radio group picks the
 * button slot. SetFields parses that slot's stored command from Global.buttonCmds back into the
 * title, actor, genre and flag widgets. Save rebuilds a command from the widgets and writes it to
 * both Global and the default SharedPreferences, in the same form-feed separated "Key\tValue"
 * format MovieDroidActivity sends to the server when a button is tapped. Done returns RESULT_OK so
 * the caller relabels its buttons.
 */
package com.alvenor.moviedroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

public class DefineButtons extends Activity implements View.OnClickListener {
	EditText etTitle, etActor, etButtonTitle;
	Spinner spGenre, spFlags;	
	 
	private String genres[];
	/**
	 * Eleven spinner entries: a spinner position minus 3 is the flag number stored in commands, so
	 * positions 0 to 10 map to -3 to 7 (for example "Watch Soon" at position 5 is flag 2).
	 */
	private String flags[] = new String[11];
	private RadioGroup rg;
	private SharedPreferences settings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    flags[0] = "All";
	    flags[1] = "None";
	    flags[2] = "Unwatched";
	    flags[3] = "Watched";
	    flags[4] = "Never Watch";
	    flags[5] = "Watch Soon";
	    flags[6] = "New";
	    // Positions 7 to 10 take the four labels from the server's LOGIN reply, so they only hold
	    // text after Global.Connect has succeeded.
	    flags[7] = Global.MLLabels[0];
	    flags[8] = Global.MLLabels[1];
	    flags[9] = Global.MLLabels[2];
	    flags[10] = Global.MLLabels[3];
	    
	    setContentView(R.layout.buttondef);
	    
	    etButtonTitle = (EditText) findViewById(R.id.buttonTitle);
	    etTitle = (EditText) findViewById(R.id.searchTitle);
	    etActor = (EditText) findViewById(R.id.searchActor);
	   
	    // The genres come from a blocking server round trip; if it fails the list holds just "No
	    // Genres".
	    genres = Global.GetGenres();
	    
	    ArrayAdapter<String> saGenres = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, genres);
	    saGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spGenre = (Spinner) findViewById(R.id.spinGenres);
	    spGenre.setAdapter(saGenres);
	    
	    ArrayAdapter<String> saFlags = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, flags);
	    saFlags.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spFlags = (Spinner) findViewById(R.id.spinFlags);
	    spFlags.setAdapter(saFlags);
	    
	    SetFields(0);
	    
	    rg = (RadioGroup) findViewById(R.id.rgbtnNumber);
	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio button ids are consecutive in R, so subtracting the first id gives the
				// slot index 0 to 3.
				SetFields(checkedId - R.id.rbtnBtn1);
			}
		});
	    
	    Button btnSave = (Button) findViewById(R.id.btnSave);
	    btnSave.setOnClickListener(this);
	    Button btnDone = (Button) findViewById(R.id.btnDone);
	    btnDone.setOnClickListener(this);
	    
	    settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	  }

	private void SetFields(int buttonNumber) {
	    String cmd = Global.buttonCmds[buttonNumber];
	    
	    // fields[0] is the command name, so the loop below starts at 1; for example
	    // "FindMovie\fFlag\t2" gives one pair, Flag with value 2.
	    String[] fields = cmd.split("\f");
	    etButtonTitle.setText(Global.buttonLabels[buttonNumber]);
	    String title = null;
	    String actor = null;
		int genre = 0;
		// Save adds no Flag for Watched (flag 0), so a command without one selects position 3.
	    int flag = 3;
	    for (int i = 1; i < fields.length; i++){
	    	String[] cmdFields = fields[i].split("\t");
	    	if (cmdFields.length != 2)
	    		Global.LogError("Invalid string for button 0: " + cmd);

	    	if (cmdFields[0].equals("Title")){
	    		title = cmdFields[1];
	    	}
	    	else if (cmdFields[0].equals("Actor")){
	    		actor = cmdFields[1];
	    	}
	    	else if (cmdFields[0].equals("Genre")){
	    		// Saved commands hold the genre name, so look up its spinner position
	    		for (int j = 0; j < genres.length; j++){
	    			if (genres[j].equals(cmdFields[1])){
	    				genre = j;
	    				break;
	    			}
	    		}
	    	}
	    	else if (cmdFields[0].equals("Flag")){
	    		// Undoes the minus-3 offset used when saving: stored flag 2 selects spinner
	    		// position 5.
	    		flag = Integer.parseInt(cmdFields[1]) + 3;
	    	}
	    	else{
		    		Global.LogError("Invalid string for button 0: " + cmd);
	    	}
		    	
	    }

	    // The title and actor boxes are written only when the command holds them; otherwise they
	    // keep whatever text they already had.
	    if (title != null)
	    	etTitle.setText(title);
	    
	    if (actor != null)
	    	etActor.setText(actor);
	    
	    spGenre.setSelection(genre);
	    spFlags.setSelection(flag);
	    
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		Button btn = (Button) v;
		// Save and Done share this listener and are told apart by their caption text.
		String btnText = (String) btn.getText();
		
		int buttonNumber = rg.getCheckedRadioButtonId() - R.id.rbtnBtn1;
		if (btnText.equals("Save")) {
			EditText buttonTitleField = (EditText) findViewById(R.id.buttonTitle);
			String label = buttonTitleField.getText().toString();
			if (label.equals("")){
				Global.LogError("You must supply a label for the button");
			}
			else{
				String cmd = "FindMovie" + "\f";
				EditText actorField = (EditText) findViewById(R.id.searchActor);
				String s = actorField.getText().toString();
				if (!s.equals(""))
					cmd += "Actor" + "\t" + s + "\f";

				EditText titleField = (EditText) findViewById(R.id.searchTitle);
				s = titleField.getText().toString();
				if (!s.equals(""))
					cmd += "Title" + "\t" + s + "\f";
				
				Spinner genreSpinner = (Spinner) findViewById(R.id.spinGenres);
				// An ArrayAdapter's item id is the position, so this indexes genres directly;
				// choosing "Any" adds no Genre criterion.
				s = genres[(int) genreSpinner.getSelectedItemId()];
				if (!s.equals("Any"))
					cmd += "Genre" + "\t" + s + "\f";

				Spinner flagSpinner = (Spinner) findViewById(R.id.spinFlags);
				// Spinner position 3 yields flag 0, which adds no Flag criterion.
				int flag = (int)flagSpinner.getSelectedItemId() - 3;
				if (flag != 0)
					cmd += "Flag" + "\t" + flag + "\f";
				
				// "FindMovie\f" is exactly 10 characters, so a longer string means at least one
				// criterion was appended; for example actor "Bo" gives "FindMovie\fActor\tBo\f",
				// and the trailing form feed is then cut off.
				if (cmd.length() > 10){
					
					cmd = cmd.substring(0, cmd.length() - 1);
					
					Global.buttonLabels[buttonNumber] = label;
					Global.buttonCmds[buttonNumber] = cmd;
					SharedPreferences.Editor editor = settings.edit();
					// The keys buttonLabelN and buttonCommandN are the ones
					// MovieDroidActivity.onCreate reads at startup; commit writes them
					// synchronously.
					editor.putString("buttonLabel" + buttonNumber, label);
					editor.putString("buttonCommand" + buttonNumber, cmd);
					editor.commit();
				}
				else
					Global.LogError("You must supply some search criteria");
			}
		}
		else if (btnText.equals("Done")) {
			// RESULT_OK makes MovieDroidActivity call SetButtons for request code 2.
			this.setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
}
