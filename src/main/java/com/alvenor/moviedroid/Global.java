/*
 * Holds the app's single server connection and the settings shared across activities, all as
 * static state. Connect opens a socket, sends LOGIN and stores the server's database path and four
 * flag labels; only a well-formed reply sets connected, and ProcessCmd refuses to run until it is
 * set. ProcessCmd sends one request line and reads one reply line over that socket, which
 * GetGenres and the activities rely on. Errors go to a Toast either directly through LogError or,
 * from a background thread, by setting gMessage and calling ThreadLogError to post to gAct's UI
 * thread.
 */
package com.alvenor.moviedroid;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class Global {

	public static String serverIpAddress;
    public static int portNumber, timeout;
    public static boolean connected;
    private static Socket socket = null;
    public static String MLDBPath;
    /**
     * Filled from LOGIN reply fields 2 to 5 and shown as the last four flag choices in
     * DefineButtons; empty until then.
     */
    public static String[] MLLabels = {"", "", "", ""};
    private static PrintWriter out;
    private static BufferedReader input;
    static Context context;
    public static String gMessage;
    public static Activity gAct;

    /**
     * Defaults for the four main-screen buttons: the same index in both arrays pairs a label with
     * its command, and saved preferences overwrite them at startup.
     */
    public static String[] buttonLabels = {"Soon","Unwatched", "All", "New"};
    public static String[] buttonCmds = {"FindMovie\fFlag\t2",
										"FindMovie\fFlag\t-1",
										"FindMovie\fFlag\t-3",
										"FindMovie\fFlag\t3"};

	public static void LogError(String message) {
		if (context == null)
			context = MyApp.getContext();
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static String ProcessCmd(String cmd) {
		String response = null;
		
		if (!connected){
			Global.LogError("Not connected to server, please connect");
		}
		else {
			try{
				// The writer was made with auto-flush, so println sends the line at once; the
				// reply is read as a single line, so a server reply cannot span several lines.
				out.println(cmd);
				response = input.readLine();
				
			}
			catch (Exception e){
				if (e.getMessage() == null){
					Global.LogError("Error getting data: " + e.toString() );
				}
				else{
					Global.LogError("Error getting data: " + e.getMessage());
				}
			}
		}
		// Null means either not connected or a failed exchange, and callers treat it as no data.
		return response;
	}
	
	/**
	 * Reads the shared gMessage, so a caller must set it just before calling; the toast runs on
	 * gAct's UI thread, which Connect needs because it runs on a worker thread.
	 */
	public static void ThreadLogError(){
		  gAct.runOnUiThread(new Runnable() {
	            public void run() {
					Toast.makeText(gAct, gMessage, Toast.LENGTH_SHORT)
					.show(); 
	            }
	        });
	}

    public static String[] GetGenres() {
    	String[] genres;
    	String s = ProcessCmd("GetGenres");
    	if (s == null){
    		Global.LogError("No genres returned");
    		genres = new String[]{"No Genres"};
    	}
    	else{
    		// The server sends the genres as one tab-separated line.
    		genres = s.split("\t");
    	}
    	return genres;
  
    }

	public static synchronized void Connect(Activity act) {
	    gAct = act;
		try {
	        // A retry or reconnect replaces the last socket, so that one is closed first.
	        if (socket != null)
	        	socket.close();
	        socket = new Socket();
	        InetSocketAddress sockAddr = new InetSocketAddress(Global.serverIpAddress, Global.portNumber);
	        // Global.timeout, in milliseconds with 3000 by default, bounds only the connect; no
	        // read timeout is set here.
	        socket.connect(sockAddr, Global.timeout);
	        out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
	                socket.getOutputStream())), true);
	        input = new BufferedReader(new InputStreamReader(socket
	                .getInputStream()));

	        // Get the server's config information
	        out.println("LOGIN");
	        String response = input.readLine();
	        String fields[] = response.split("\f");
	        // A valid reply has six form-feed fields: field 1 is the database path and fields 2 to
	        // 5 are the four labels. Anything else returns early and leaves connected false.
	        if (fields.length == 6){
	        	Global.MLDBPath = fields[1];
	        	for (int i = 2; i < fields.length; i++){
	        		Global.MLLabels[i-2] = fields[i];
	        	}
	        }
	        else{
	        	Global.gMessage = "LOGIN returned invalid data: " + response;
	        	Global.ThreadLogError();
	        	return;
	        }
	        connected = true;
	    } catch (SocketException se)  {
	    	
	        if (String.valueOf(se.getMessage()).contains("timed out")){
	        	Global.gMessage = "Server not available.";
	        	Global.ThreadLogError();
	        }
	        else{
	        	Global.gMessage = "Failure connecting to server: " + se.getMessage();
	        	Global.ThreadLogError();
	        }
	    }
		catch (SocketTimeoutException to) {
			if (to.getMessage().contains("endpoint is not connected")){
	        	Global.gMessage = "Server is not available";
	        	Global.ThreadLogError();
			}
	        else{
	        	Global.gMessage = "Connection to server timed out";
	        	Global.ThreadLogError();
	        }
		}
	    catch (Exception e){
	    	Global.gMessage = "Failure connecting to server: " + e.getMessage();
	    	Global.ThreadLogError();
	    }
	}

}
