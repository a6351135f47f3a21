// Stand-in for the magazine service's reading-statistics interface, which can't be had: a small
// HTTP server (the JDK's com.sun.net.httpserver) that answers andrd_userrecord.jsp under
// /DataService/interface/, keeps each record it is sent and prints it. Start it with
// `java -cp target/test-classes viva.stub.MagazineService <port>` and point the app at it with the
// system property viva.service=http://127.0.0.1:<port>/DataService/interface/.
package viva.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MagazineService {

	/** One submission: who read which magazine, and the seconds read on each article. */
	public static class Record {
		public final String uid;
		public final String vmagid;
		public final Map<String, Long> seconds;

		Record(String uid, String vmagid, Map<String, Long> seconds) {
			this.uid = uid;
			this.vmagid = vmagid;
			this.seconds = seconds;
		}

		@Override
		public String toString() {
			return "uid=" + uid + " vmagid=" + vmagid + " seconds=" + seconds;
		}
	}

	private final HttpServer server;
	private final List<Record> records = new CopyOnWriteArrayList<>();

	/** Starts the service on 127.0.0.1 at port (0: any free port). */
	public MagazineService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/DataService/interface/andrd_userrecord.jsp", this::userRecord);
		server.start();
	}

	/** The base address for the app's viva.service property. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/DataService/interface/";
	}

	public List<Record> records() {
		return records;
	}

	public void stop() {
		server.stop(0);
	}

	/** uid, vmagid and detail=<articleId>,<seconds>;... */
	private void userRecord(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		int status = 200;
		try {
			Map<String, Long> seconds = new LinkedHashMap<>();
			for (String item : query.getOrDefault("detail", "").split(";")) {
				if (!item.isEmpty()) {
					String[] read = item.split(",");
					seconds.merge(read[0], Long.parseLong(read[1]), Long::sum);
				}
			}
			Record record = new Record(query.get("uid"), query.get("vmagid"), seconds);
			records.add(record);
			System.out.println("andrd_userrecord: " + record);
		} catch (RuntimeException e) {
			status = 400;
		}
		byte[] body = (status == 200 ? "OK" : "bad detail").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		MagazineService service = new MagazineService(Integer.parseInt(args[0]));
		System.out.println("magazine service at " + service.base());
	}
}
