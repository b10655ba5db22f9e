// Stand-in for the app's servers (the poem server and the update server), which can't be had here:
// it listens on 127.0.0.1 port 80, where stubs/hosts points the code's host names.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class ShiGeServer {
	private static final Charset GBK = Charset.forName("GBK");
	/** Characters that the poem rule draws from after each character of the title. */
	private static final String WORDS = "春风花月山水云天江河日夜秋雨雪松竹梅歌酒舟归远长清明";

	private final File folder;
	private HttpServer server;

	public ShiGeServer(File folder) {
		this.folder = folder;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/HttpProxy/shiGeHttpProxy.do", this::poem);
		server.createContext("/android/shige/", this::file);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The body is "892+title+app id+password" in GBK; the answer is the poem, "x-T-x", the title. */
	private void poem(HttpExchange exchange) throws IOException {
		String body = new String(readAll(exchange.getRequestBody()), GBK);
		int end = body.lastIndexOf('+', body.lastIndexOf('+') - 1);
		String title = end > body.indexOf('+') ? body.substring(body.indexOf('+') + 1, end) : "";
		StringBuilder poem = new StringBuilder();
		for (char c : title.toCharArray()) {
			if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
				continue;
			}
			poem.append(c);
			for (int i = 1; i < 5; i++) {
				poem.append(WORDS.charAt((c * i + i) % WORDS.length()));
			}
			poem.append("\r\n");
		}
		send(exchange, 200, (poem + "x-T-x" + title).getBytes(GBK));
	}

	/** GET /android/shige/NAME answers the file NAME of the folder. */
	private void file(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/android/shige/".length());
		File file = new File(folder, name);
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] answer) throws IOException {
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			all.write(buf, 0, n);
		}
		return all.toByteArray();
	}
}
