/*
 * Main screen that shows the movie list returned by the server and four configurable buttons, each
 * running a stored search command. onCreate loads server and button settings from
 * SharedPreferences into Global, starts Global.Connect on a worker thread, waits briefly, then
 * runs the first button's search. FillMovies parses replies into movieData rows, optionally sorts
 * them with movieComparator according to sortPref, and shows them through mycustomadapter. Menu
 * items open the server, search, sort and button screens, and onActivityResult handles the last
 * three by running a search, re-sorting, or relabelling the buttons.
 */
package com.alvenor.moviedroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MovieDroidActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener  {
    private ListView lvMovies;
    private ArrayList<movieData> movieList;
    private mycustomadapter adapter;
    private Context context;
    /**
     * 0 keeps the server's order; 1 sorts by title, 2 by duration and 3 by release date, as
     * handled in movieComparator.
     */
    private int sortPref;
    Activity act;
    
    public class movieComparator implements Comparator<movieData> {
 
		@Override
		public int compare(movieData o1, movieData o2) {
			int i = 0;
			// Reads the outer activity's sortPref on every comparison, so the order follows the
			// value current when sorting runs.
			switch (sortPref){
			case 0:
				break;
			case 1:
				// Leading articles are ignored, so "The Zoo" against "Apple" compares "Zoo" with
				// "Apple" and Apple sorts first; compareTo itself is case-sensitive.
				String s1 = stripArticles(o1.title);
				String s2 = stripArticles(o2.title);
				i = s1.compareTo(s2);
				break;
			case 2:
				i = o1.duration.compareTo(o2.duration);
				break;
			case 3:
				// Reversed order: the later date sorts first, and equal dates compare as 0.
				if (o1.releaseDate.before((o2.releaseDate)))
					i = 1;
				else if (o1.releaseDate.after(o2.releaseDate))
					i = -1;
				break;
			}
			return i;
		}
		
		/**
		 * Drops at most one leading article, matched case-insensitively together with its trailing
		 * space: "An Apple" becomes "Apple".
		 */
		private String stripArticles(String s){
			if (ciStartsWith(s,"a "))
				s = s.substring(2);
			else if (ciStartsWith(s, "an "))
				s = s.substring(3);
			else if (ciStartsWith(s, "the "))
				s = s.substring(4);
			return s;
			
		}
		
		private boolean ciStartsWith(String s1, String s2){
			// Guards substring against strings shorter than the prefix.
			if (s1.length() < s2.length())
				return false;
			return (s1.substring(0, s2.length()).equalsIgnoreCase(s2));
		}
		
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this.getBaseContext();
        act = this;
        
        setContentView(R.layout.mainscreen);
	
    	SharedPreferences settings = PreferenceManager
		.getDefaultSharedPreferences(context);
    	// Defaults are port 8000, a 3000 ms timeout and an empty address.
    	Global.portNumber = settings.getInt("portNumber", 8000);
    	Global.timeout = settings.getInt("timeout", 3000);
    	Global.serverIpAddress = settings.getString("IPAddress", "");
    	Global.LogError("Port: " + Global.portNumber + ", IP: " + Global.serverIpAddress);
    	this.sortPref = settings.getInt("SortPreference", 0);
        lvMovies = (ListView) findViewById(R.id.listView1);
        lvMovies.setOnItemClickListener(this);
        
        // A saved label replaces the default only together with a non-empty saved command; a label
        // without a command keeps the default command at that index.
        for (int i = 0; i < Global.buttonLabels.length; i++) {
        	String s = settings.getString("buttonLabel" + i, "");
        	if (!s.equals("")){
        		Global.buttonLabels[i] = s;
        		s = settings.getString("buttonCommand" + i, "");
        		if (!s.equals(""))
        			Global.buttonCmds[i] = s;
        		else
        			Global.LogError("Button " + i + " label defined but no command.");
        	}
        }
        
        SetButtons();

		// Connect blocks on the network, so it runs off the UI thread and reports its errors
		// through Global.ThreadLogError.
		Thread t = new Thread(){
    		public void run(){
    	        Global.Connect(act);
        	}
    	};
    	t.start();
    	
    	// Give the connect a half second to finish.  If it takes longer, we'll get it later
    	try{
    		// Sleeps the full half second if the thread is still running and never waits longer;
    		// if Connect has not finished, the search below finds connected false and only shows
    		// an error.
    		if (t.isAlive())
    			Thread.sleep(500);
    	}
    	catch (Exception e){
    		Global.LogError("Sleep failed with " + e.getMessage());
    	}
    	

    	ExecuteSearch(Global.buttonCmds[0]);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
        switch (item.getItemId()) {
        case R.id.menu_Server:
        	intent = new Intent().setClass(this, ServerPrefs.class);
            startActivity(intent);
            break;
        case R.id.menu_Search:
        	intent = new Intent().setClass(this, SearchForMovie.class);
            startActivityForResult(intent,0);
            break;
        case R.id.menu_Sort:
        	intent = new Intent().setClass(this, SortPrefs.class);
            startActivityForResult(intent,1);
            break;
        case R.id.menu_Buttons:
        	intent = new Intent().setClass(this, DefineButtons.class);
            startActivityForResult(intent,2);
            break;
        default:
        	Global.LogError("Invalid menu value: " + item.getItemId());
            break;
        }
        return true;
    }


    public void SetButtons() {
    	Button btnSoon = (Button) findViewById(R.id.Soon);
    	btnSoon.setText(Global.buttonLabels[0]);
    	btnSoon.setOnClickListener(this);

    	Button btnDan = (Button) findViewById(R.id.Dan);
    	btnDan.setText(Global.buttonLabels[1]);
    	btnDan.setOnClickListener(this);

    	Button btnSearch = (Button) findViewById(R.id.Search);
    	btnSearch.setText(Global.buttonLabels[2]);
    	btnSearch.setOnClickListener(this);

    	Button btnSort = (Button) findViewById(R.id.Sort);
    	btnSort.setText(Global.buttonLabels[3]);
    	btnSort.setOnClickListener(this);
    }


	public movieData GetMovieDetail(int ID) {
		movieData rtn = null;
		// The request is "GetDetails", a form feed and the id; a good reply has six form-feed
		// fields, the first being the numeric id.
		String st = Global.ProcessCmd("GetDetails" + "\f" + ID);
		if (st == null){
			Global.LogError("No movies with ID " + ID);
		}
		else{
			String[] fields = st.split("\f");
			if (fields.length == 6){
    			rtn = new movieData(Integer.parseInt(fields[0]),fields[1],
    					fields[2],fields[3],fields[4],fields[5]);
			}
			else if (fields.length == 1 && fields[0].equals("NACK")){
				Global.LogError("No movies with ID " + ID);
			}
        	else{
        		Global.LogError("Return from GetDetails incorrect: " + st);
        	}
		}
		return rtn;
	}

	public void ExecuteSearch(String cmd){
    	String st = Global.ProcessCmd(cmd);
    	if (st == null){
    		Global.LogError("No data for  " + cmd);
    	}
    	else{
	        if (!FillMovies(st))
	        	Global.LogError("No movies for: " + cmd);
    	}
	}
    
    private boolean FillMovies(String st) {
    	boolean result = false;
    	// A reply is form-feed separated rows of four tab fields each, the first being the numeric
    	// id. An empty reply splits to one empty string and returns false without touching the
    	// list view.
    	String[] lines = st.split("\f");
    	movieList = new ArrayList<movieData>();
    	if (lines.length != 1 || !lines[0].equals("")) {
    		for (String line : lines) {
    		    String[] fields = line.split("\t");
    		    if (fields.length == 4) {
    		    	movieData md = new movieData(Integer.parseInt(fields[0]),fields[1],fields[2],fields[3] );
    		    	movieList.add(md);
    		    }
    		    else if (fields.length == 1 && fields[0].equals("NACK")){
    		    	return result;
    		    }
            	else{
            		
            		return result;
            	}
        	}
   
    		//Might need to sort
    		if (sortPref != 0) {
    			movieComparator cmp = new movieComparator();
    			Collections.sort(movieList, cmp);
    		}
    		// A fresh adapter is built each time, so the list view shows only this reply.
    		adapter = new mycustomadapter(this, R.layout.mytablerow, movieList);
    		lvMovies.setAdapter(adapter);
    		result = true;
    	}
    	return result;
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Retries the connection whenever the screen resumes while disconnected; here Connect runs
    	// on the calling thread.
    	if (Global.connected == false)
    		Global.Connect(act);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view's tag carries the movie id.
        int ID = Integer.parseInt(view.getTag().toString());
        movieData md = GetMovieDetail(ID);
        if (md != null) {
        	Intent intent = new Intent().setClass(this, movieDetails.class);
        	// Passing movieData as an intent extra requires it to be Serializable or Parcelable.
        	intent.putExtra("selectedMovie", md);	  
       	  	startActivity(intent);
        }
	}

	@Override
	public void onClick(View v) {

		Button clickedButton = (Button) v;
		String s = (String) clickedButton.getText();

		// Buttons are matched by caption, so if two labels are equal the lower index's command
		// runs.
		for (int i = 0; i < Global.buttonLabels.length; i++){
			if (s.equals(Global.buttonLabels[i])){
				ExecuteSearch(Global.buttonCmds[i]);
				return;
			}
		}
		Global.LogError("Unknown button: " + s);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0){
			
			StringBuilder sb = new StringBuilder();
			if (data != null && resultCode != RESULT_CANCELED){
				Bundle extras = data.getExtras();
				if (extras == null)
					Global.LogError("No extras returned.");
				else{
					sb.append("FindMovie" + "\f");
					String s = extras.getString("Title");
					if (!s.equals(""))
						sb.append("Title" + "\t" + s + "\f");
					s = extras.getString("Actor");
					if (!s.equals(""))
						sb.append("Actor" + "\t" + s + "\f");
					s = extras.getString("Genre");
					if (!s.equals(""))
						sb.append("Genre" + "\t" + s + "\f");
					// Every branch of the switch equals Flag minus 3 (0 gives -3, 5 gives 2), the
					// same spinner offset that DefineButtons uses.
					Integer i = extras.getInt("Flag");
					
					switch (i){
					case 0:
						i = -3;
						break;
					case 1:
						i = -2;
						break;
					case 2:
						i = -1;
						break;
					default:
						i -= 3;
						break;
					}
						
					if (extras.containsKey("Flag"))
						sb.append("Flag" + "\t" + i.toString() + "\f");		
					// The length is above the 10 characters of "FindMovie\f" only when a criterion
					// was added; the last character, a form feed, is cut off before sending.
					if (sb.length() > 10){
							
						if (!Global.connected)
							Global.Connect(act);
							
						// Strip off the trailing separator
						s = Global.ProcessCmd(sb.toString().substring(0, sb.length() - 1));
						if (s == null || !FillMovies(s))
							Global.LogError("Search returned no results");
					}
				}
			}
		}
		else if (requestCode == 1){
			if (resultCode != RESULT_CANCELED)
			{
		    	SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		    	// Re-reads the preference written by the sort screen; a value of 0, or no list yet,
		    	// leaves the current order as it is.
		    	sortPref = settings.getInt("SortPreference", 0);
		    	if (sortPref != 0 && movieList != null){
		    		movieComparator cmp = new movieComparator();
		    		Collections.sort(movieList, cmp);
	    			adapter = new mycustomadapter(this, R.layout.mytablerow, movieList);
	    			lvMovies.setAdapter(adapter);
		    	}
			}
		}
		else if (requestCode == 2){
			if (resultCode != RESULT_CANCELED){
				// Relabels the buttons from Global, which DefineButtons has already updated.
				SetButtons();
			}
		}
	}
		
}
