package com.alvenor.moviedroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.MovieServer;

/** Each job as the app runs it: MovieDroidActivity from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MovieDroidActivityTest {
	/**
	 * A relative path, read by MovieServer at start; the server-prefs test makes it absolute so a
	 * second server reports a different database path.
	 */
	private static final String MOVIES = "stubs/movies.txt";
	/** Global's defaults before any LOGIN or saved button, taken when the tests' class loader first loads it. */
	private static final String[] FRESH_LABELS = Global.MLLabels.clone();
	/**
	 * Each clone is a separate array, so writes into Global's arrays during a test leave these
	 * snapshots as they were.
	 */
	private static final String[] FRESH_BUTTON_LABELS = Global.buttonLabels.clone();
	private static final String[] FRESH_BUTTON_CMDS = Global.buttonCmds.clone();
	/**
	 * Every server started, including a test's second one, so tearDown can close them all and end
	 * their accept loops.
	 */
	private final List<ServerSocket> servers = new ArrayList<>();
	private SharedPreferences settings;
	/**
	 * Intent from the latest open call; returnTo and the rebuilt ServerPrefs both reuse it.
	 */
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		// Runs before the preferences are written, so labels or buttons left in Global by an
		// earlier test cannot leak into this one.
		resetGlobal();
		settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		saveServer(startServer(MOVIES));
	}

	@After
	public void tearDown() throws Exception {
		for (ServerSocket s : servers)
			s.close();
	}

	@Test
	public void withoutServerStartSortAndButtonScreenWork() throws Exception {
		// Port 0 binds a free port; closing the socket at once leaves nothing listening there, so
		// the app's connection is expected to fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		saveServer(closed.getLocalPort());
		MovieDroidActivity main = startApp();
		assertEquals(Arrays.asList("Soon", "Unwatched", "All", "New"), captions(main));
		assertTrue(ShadowToast.showedToast("Not connected to server, please connect"));

		// nothing is listed yet, so there is nothing to re-sort
		sort(main, R.id.sortByTitle);

		// the flag list as its dropdown draws it, before LOGIN has sent the four labels
		Spinner flags = (Spinner) open(main, R.id.menu_Buttons, DefineButtons.class).get().findViewById(R.id.spinFlags);
		// getDropDownView with a null convertView inflates every row, so the test fails if drawing
		// any flag entry throws before LOGIN has filled the labels.
		for (int i = 0; i < flags.getCount(); i++)
			flags.getAdapter().getDropDownView(i, null, flags);
	}

	@Test
	public void startListsWatchSoonMovies() {
		assertEquals(Arrays.asList("The Long Harbour 1:52", "Midnight Ledger 1:47"), rows(startApp()));
	}

	@Test
	public void allButtonListsEveryMovie() {
		MovieDroidActivity main = startApp();
		click(main, "All");
		assertEquals(6, rows(main).size());
	}

	@Test
	public void tappingRowOpensDetails() {
		MovieDroidActivity main = startApp();
		ListView lv = (ListView) main.findViewById(R.id.listView1);
		// Position 1 is the second row, Midnight Ledger in the start list; the details screen is
		// then built from the Intent that the click started.
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		Intent shown = shadowOf(main).getNextStartedActivity();
		movieDetails details = Robolectric.buildActivity(movieDetails.class, shown).setup().get();
		assertEquals("Midnight Ledger", text(details, R.id.detTitle));
		assertEquals("Tom Vale, Ines Carr", text(details, R.id.detActors));
		assertEquals("06/21/2012", text(details, R.id.detDate));
		assertEquals("An accountant finds one number that should not exist.", text(details, R.id.detDesc));
	}

	@Test
	public void serverPrefsSavesAndReconnects() throws Exception {
		MovieDroidActivity main = startApp();
		ActivityController<ServerPrefs> prefs = open(main, R.id.menu_Server, ServerPrefs.class);
		assertEquals("127.0.0.1", text(prefs.get(), R.id.serverAddress));
		assertEquals(String.valueOf(servers.get(0).getLocalPort()), text(prefs.get(), R.id.serverPort));
		assertEquals("3000", text(prefs.get(), R.id.serverTimeout));

		// a second server, told apart by the database path its LOGIN reports
		String otherPath = new File(MOVIES).getAbsolutePath();
		int other = startServer(otherPath);
		type(prefs.get(), R.id.serverPort, String.valueOf(other));
		type(prefs.get(), R.id.serverTimeout, "2000");
		// Pausing the screen is what saves the fields and reconnects; the assertions below check
		// both straight after.
		prefs.pause();
		assertEquals(other, settings.getInt("portNumber", 0));
		assertEquals(2000, settings.getInt("timeout", 0));
		assertTrue(Global.connected);
		assertEquals(otherPath, Global.MLDBPath);

		// Rebuilt from the same Intent; a port that is not a number is expected to store 8000.
		prefs = Robolectric.buildActivity(ServerPrefs.class, opened).setup();
		type(prefs.get(), R.id.serverPort, "port");
		prefs.pause();
		assertEquals(8000, settings.getInt("portNumber", 0));
	}

	@Test
	public void searchByTitleAndGenre() {
		MovieDroidActivity main = startApp();
		SearchForMovie search = open(main, R.id.menu_Search, SearchForMovie.class).get();
		Spinner genres = (Spinner) search.findViewById(R.id.spinGenres);
		// The server puts Any first, then each genre in order of first appearance in the file.
		assertEquals(Arrays.asList("Any", "Drama", "Science Fiction", "Thriller", "Comedy", "Western"),
				items(genres.getAdapter()));
		List<String> flags = items(((Spinner) search.findViewById(R.id.spinFlags)).getAdapter());
		// Positions 7 to 10 hold the four flag labels from the file's first line, as LOGIN sends
		// them.
		assertEquals(Arrays.asList("Borrowed", "Favourite", "Kids", "Classic"), flags.subList(7, 11));

		// The server matches Title case-insensitively as a substring, and every criterion must
		// hold, so "o" plus Drama leaves one movie.
		type(search, R.id.searchTitle, "o");
		genres.setSelection(1);
		search.findViewById(R.id.btnSearch).performClick();
		returnTo(main, search);
		assertEquals(Arrays.asList("The Long Harbour 1:52"), rows(main));
	}

	@Test
	public void sortByTitleThenByDate() {
		MovieDroidActivity main = startApp();
		click(main, "All");
		sort(main, R.id.sortByTitle);
		// The expected order compares titles without a leading A, An or The: Copper, Empty, Long,
		// Midnight, Paper, Quiet.
		assertEquals(Arrays.asList("Copper Valley 2:12", "An Empty Stage 1:31", "The Long Harbour 1:52",
				"Midnight Ledger 1:47", "Paper Lanterns 1:38", "A Quiet Orbit 2:05"), rows(main));
		sort(main, R.id.sortByDate);
		assertEquals(Arrays.asList("An Empty Stage 1:31", "A Quiet Orbit 2:05", "Midnight Ledger 1:47",
				"The Long Harbour 1:52", "Paper Lanterns 1:38", "Copper Valley 2:12"), rows(main));
	}

	@Test
	public void defineButtonSavesRelabelsAndComesBack() {
		MovieDroidActivity main = startApp();
		DefineButtons define = open(main, R.id.menu_Buttons, DefineButtons.class).get();
		Spinner flags = (Spinner) define.findViewById(R.id.spinFlags);
		// Slot 1 is checked first; checking slot 3 loads that slot's caption and flag into the
		// form.
		assertEquals("Watch Soon", flags.getSelectedItem());
		((RadioGroup) define.findViewById(R.id.rgbtnNumber)).check(R.id.rbtnBtn3);
		assertEquals("All", text(define, R.id.buttonTitle));
		assertEquals("All", flags.getSelectedItem());

		type(define, R.id.buttonTitle, "Ada");
		type(define, R.id.searchActor, "Ada Brenner");
		define.findViewById(R.id.btnSave).performClick();
		define.findViewById(R.id.btnDone).performClick();
		returnTo(main, define);
		assertEquals(Arrays.asList("Soon", "Unwatched", "Ada", "New"), captions(main));
		click(main, "Ada");
		// Actor matches as a case-insensitive substring of the actors field, so three movies list
		// Ada Brenner.
		assertEquals(Arrays.asList("The Long Harbour 1:52", "An Empty Stage 1:31", "Copper Valley 2:12"), rows(main));

		// With Global back at its defaults, the Ada caption can only come from the saved
		// preferences.
		resetGlobal();
		main = startApp();
		assertEquals("Ada", ((Button) main.findViewById(R.id.Search)).getText().toString());

		// Save with no criterion: no title or actor, any genre, and the flag that adds none
		define = open(main, R.id.menu_Buttons, DefineButtons.class).get();
		type(define, R.id.buttonTitle, "Nothing");
		((Spinner) define.findViewById(R.id.spinFlags)).setSelection(3);
		define.findViewById(R.id.btnSave).performClick();
		assertEquals("You must supply some search criteria", ShadowToast.getTextOfLatestToast());
		assertEquals("Soon", Global.buttonLabels[0]);
		// A refused save writes nothing to the preferences either.
		assertFalse(settings.contains("buttonLabel0"));

		// Watched adds no Flag criterion, and the stored command shows it again
		type(define, R.id.searchActor, "Ines Carr");
		define.findViewById(R.id.btnSave).performClick();
		// Command, form feed, then one Key tab Value pair per criterion, which is the split the
		// server applies; the empty title adds no pair.
		assertEquals("FindMovie\fActor\tInes Carr", settings.getString("buttonCommand0", ""));
		RadioGroup slots = (RadioGroup) define.findViewById(R.id.rgbtnNumber);
		// Checking slot 1 while it is already checked fires no change, so the round trip through
		// slot 2 makes the form reload slot 1 from its stored command.
		slots.check(R.id.rbtnBtn2);
		slots.check(R.id.rbtnBtn1);
		assertEquals("Watched", ((Spinner) define.findViewById(R.id.spinFlags)).getSelectedItem());
	}

	/** A new process starts with Global's defaults; the tests share one class loader. */
	private static void resetGlobal() {
		Global.connected = false;
		Global.context = null;
		Global.MLLabels = FRESH_LABELS.clone();
		Global.buttonLabels = FRESH_BUTTON_LABELS.clone();
		Global.buttonCmds = FRESH_BUTTON_CMDS.clone();
	}

	private int startServer(String file) throws Exception {
		// Port 0 takes a free port; the socket is kept so tearDown closes it.
		ServerSocket s = MovieServer.start(0, file);
		servers.add(s);
		return s.getLocalPort();
	}

	private void saveServer(int port) {
		// commit writes synchronously, so the values are stored before the app reads them.
		settings.edit().putString("IPAddress", "127.0.0.1").putInt("portNumber", port).putInt("timeout", 3000).commit();
	}

	/** Starts the app as the launcher does. */
	private MovieDroidActivity startApp() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MovieDroidActivity main = Robolectric.buildActivity(MovieDroidActivity.class, launch).setup().get();
		// Runs work posted to the main looper, such as the list fill and toasts, before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Chooses a menu item and opens the screen that it starts. */
	private <T extends Activity> ActivityController<T> open(MovieDroidActivity main, int item, Class<T> screen) {
		shadowOf(main).clickMenuItem(item);
		opened = shadowOf(main).getNextStartedActivity();
		// Fails fast if the menu item started some other screen.
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup();
	}

	/** Hands a finished screen's result back to the main screen. */
	private void returnTo(MovieDroidActivity main, Activity screen) {
		// The result code and Intent set by the finished screen, paired with the Intent that
		// started it.
		shadowOf(main).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private void sort(MovieDroidActivity main, int choice) {
		SortPrefs prefs = open(main, R.id.menu_Sort, SortPrefs.class).get();
		((RadioGroup) prefs.findViewById(R.id.rgSort)).check(choice);
		prefs.findViewById(R.id.btnSave).performClick();
		returnTo(main, prefs);
	}

	private static List<String> captions(MovieDroidActivity main) {
		LinearLayout buttons = (LinearLayout) main.findViewById(R.id.mainLinear);
		List<String> captions = new ArrayList<>();
		for (int i = 0; i < buttons.getChildCount(); i++)
			captions.add(((Button) buttons.getChildAt(i)).getText().toString());
		return captions;
	}

	private static void click(MovieDroidActivity main, String caption) {
		LinearLayout buttons = (LinearLayout) main.findViewById(R.id.mainLinear);
		// A missing caption gives index -1, getChildAt returns null and performClick throws
		// NullPointerException.
		buttons.getChildAt(captions(main).indexOf(caption)).performClick();
	}

	/** The list as shown: each row's title and duration. */
	private static List<String> rows(MovieDroidActivity main) {
		ListView lv = (ListView) main.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView inflates a fresh row, and reading through the adapter covers
			// every row, including ones not laid out on screen.
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.duration)).getText());
		}
		return rows;
	}

	private static List<String> items(Adapter adapter) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i).toString());
		return items;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
