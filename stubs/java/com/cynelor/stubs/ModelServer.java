/*
 * Stand-in for the language model download server that R.string.download_url names: a small HTTP
 * server on this machine (JDK com.sun.net.httpserver). GET /models/<name>.zip answers a zip of the
 * model files under stubs/models/<name>/ (the native stand-in's text format); an unknown name
 * answers 404. Start it with: java -cp target/classes com.cynelor.stubs.ModelServer [port] [dir]
 */
package com.cynelor.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ModelServer {

	public static final int PORT = 8099;

	public static HttpServer start(int port, final File modelsDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/models/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/models/".length()).replace(".zip", "");
			File[] files = new File(modelsDir, name).listFiles();
			if (files == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (File file : files) {
					zip.putNextEntry(new ZipEntry(file.getName()));
					zip.write(Files.readAllBytes(file.toPath()));
					zip.closeEntry();
				}
			}
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, bytes.size());
			try (OutputStream out = exchange.getResponseBody()) {
				bytes.writeTo(out);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File dir = new File(args.length > 1 ? args[1] : "stubs/models");
		start(port, dir);
		System.out.println("Serving " + dir.getAbsolutePath() + " at http://localhost:" + port + "/models/");
	}
}
