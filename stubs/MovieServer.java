/*
 * Stand-in for the movie library server that MovieDroid talks to, which can't be had here. It
 * serves the movies of a tab-separated file on 127.0.0.1, one request line and one reply line at a
 * time, each connection on a thread of its own. Start it with
 *     java stubs/MovieServer.java PORT FILE
 * FILE's first line holds the four flag labels; each other line is one movie: id, title, actors,
 * genre, duration (h:mm), release date (MM/dd/yyyy), flag number and description.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MovieServer {
	private static final int ID = 0, TITLE = 1, ACTORS = 2, GENRE = 3, DURATION = 4, DATE = 5,
			FLAG = 6, DESC = 7;

	private final String path;
	private final String[] labels;
	private final List<String[]> movies = new ArrayList<>();

	private MovieServer(String file) throws IOException {
		path = file;
		List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		labels = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size()))
			if (!line.isEmpty())
				movies.add(line.split("\t"));
	}

	public static void main(String[] args) throws IOException {
		ServerSocket server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Movie server on 127.0.0.1:" + server.getLocalPort() + " serving " + args[1]);
	}

	/** Listens on 127.0.0.1:port (0 takes a free port) until the returned socket is closed. */
	public static ServerSocket start(int port, String file) throws IOException {
		MovieServer movies = new MovieServer(file);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					Thread t = new Thread(() -> movies.serve(client));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// the server socket was closed
				}
			}
		}).start();
		return server;
	}

	private void serve(Socket client) {
		try (Socket s = client;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true)) {
			String line;
			while ((line = in.readLine()) != null) {
				String reply;
				try {
					reply = answer(line.split("\f"));
				} catch (RuntimeException e) {
					reply = "NACK";
				}
				out.println(reply);
				if (line.equals("LOGOFF"))
					break;
			}
		} catch (IOException e) {
			// the app went away
		}
	}

	private String answer(String[] request) {
		switch (request[0]) {
		case "LOGIN":
			return "ACK\f" + path + "\f" + String.join("\f", labels);
		case "GetGenres":
			Set<String> genres = new LinkedHashSet<>();
			genres.add("Any");
			for (String[] m : movies)
				genres.add(m[GENRE]);
			return String.join("\t", genres);
		case "FindMovie":
			List<String> rows = new ArrayList<>();
			for (String[] m : movies)
				if (matches(m, request))
					rows.add(String.join("\t", m[ID], m[TITLE], m[DURATION], m[DATE]));
			return rows.isEmpty() ? "NACK" : String.join("\f", rows);
		case "GetDetails":
			for (String[] m : movies)
				if (m[ID].equals(request[1]))
					return String.join("\f", m[ID], m[TITLE], m[ACTORS], m[DURATION], m[DATE], m[DESC]);
			return "NACK";
		case "LOGOFF":
			return "ACK";
		default:
			return "NACK";
		}
	}

	/** Every Key\tValue criterion after the command must hold. */
	private static boolean matches(String[] m, String[] criteria) {
		for (int i = 1; i < criteria.length; i++) {
			String[] kv = criteria[i].split("\t", 2);
			String value = kv[1];
			boolean ok;
			switch (kv[0]) {
			case "Title":
				ok = m[TITLE].toLowerCase().contains(value.toLowerCase());
				break;
			case "Actor":
				ok = m[ACTORS].toLowerCase().contains(value.toLowerCase());
				break;
			case "Genre":
				ok = value.equals("Any") || m[GENRE].equals(value);
				break;
			case "Flag":
				int want = Integer.parseInt(value), flag = Integer.parseInt(m[FLAG]);
				// -3 is every movie, -1 every movie not watched (flag 0)
				ok = want == -3 || (want == -1 ? flag != 0 : flag == want);
				break;
			default:
				ok = false;
			}
			if (!ok)
				return false;
		}
		return true;
	}
}
