package com.BriveFen;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Random;

/** Helpers of the tests: a server on 127.0.0.1, pictures, and what Unity received. */
public class Loopback {
	/** Answers every request with this status and body; its address is url(server). */
	public static HttpServer serve(int status, byte[] body) throws IOException {
		// Port 0 takes a free port; url(server) reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Every request gets the same status and body; a 404 still sends its body.
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** A picture of random pixels (noisy) or of a smooth gradient. */
	public static Bitmap picture(int width, int height, boolean noisy) {
		// The fixed seed makes noisy pictures the same on every run, so the size checks repeat
		// exactly.
		Random random = new Random(7);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Gradient: green = x*255/width, blue = y*255/height; at width 40, x=20 gives green
			// 127. Alpha is always opaque.
			pixels[i] = noisy ? 0xff000000 | random.nextInt() : 0xff000000 | (i % width * 255 / width) << 8 | i / width * 255 / height;
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so quality is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}

	/** Each message that Unity received, a line each: "object.method: text". */
	public static String unity() {
		StringBuilder messages = new StringBuilder();
		// Only lines under the tag "Unity" are kept, one for each UnitySendMessage call.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.append(item.msg).append('\n');
		}
		return messages.toString();
	}
}
