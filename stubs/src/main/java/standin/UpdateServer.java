// Stand-in for the plug-in's update host, which cannot be had here: it listens on loopback and answers
// GET /version/V with the status of V (outdated, dangerous, experimental, released) as a JSON object,
// computed from a versions file read on each request.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("usage: java -cp stubs/target/server.jar standin.UpdateServer PORT [VERSIONS_FILE]");
			return;
		}
		HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/versions.txt"));
		System.out.println("[update server] listening on " + server.getAddress());
	}

	public static HttpServer start(int port, File versions) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/version/", exchange -> {
			String asked = exchange.getRequestURI().getPath().substring("/version/".length());
			byte[] body = status(asked, Files.readAllLines(versions.toPath())).toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Outdated when a released version is listed after the asked one; the other flags are the asked one's. */
	static JsonObject status(String asked, List<String> lines) {
		List<String> flags = Collections.emptyList();
		boolean seen = false, outdated = false;
		for (String line : lines) {
			List<String> words = Arrays.asList(line.trim().split("\\s+"));
			if (words.get(0).isEmpty() || words.get(0).startsWith("#"))
				continue;
			outdated |= seen && words.contains("released");
			if (words.get(0).equals(asked)) {
				seen = true;
				flags = words;
			}
		}
		JsonObject status = new JsonObject();
		status.addProperty("outdated", outdated);
		for (String flag : new String[] { "dangerous", "experimental", "released" })
			status.addProperty(flag, flags.contains(flag));
		return status;
	}
}
