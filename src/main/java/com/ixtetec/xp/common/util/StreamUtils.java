package com.ixtetec.xp.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip for request and response bodies. Neither method closes the streams it is given.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	public static void compress(InputStream in, OutputStream out) throws IOException {
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		copy(in, gzip);
		// finish writes the gzip trailer without closing the caller's stream
		gzip.finish();
	}

	public static void decompress(InputStream in, OutputStream out) throws IOException {
		copy(new GZIPInputStream(in), out);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
