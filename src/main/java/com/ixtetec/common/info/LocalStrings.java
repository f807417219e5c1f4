/*
 * Translates string keys into text for the current language by loading a language XML resource
 * into a static map on demand. localize derives the file name through DeviceInfo.resolveLanguage,
 * reads it through readLanguageXml's chain of fallback files, and parses each string element into
 * the map, which later calls reuse until the resolved file name changes. A key with no entry comes
 * back unchanged.
 */
package com.ixtetec.common.info;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.xp.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalStrings {
	/**
	 * Maps the first attribute of each string element to its text; shared by all callers and
	 * refilled whenever it is empty.
	 */
	private static HashMap strings = new HashMap();
	/**
	 * Name of the file the map was filled from, compared on each call to detect a language switch.
	 */
	private static String lastLanguageFile;

	public static final CharSequence localize(Context context, String key) {
		// The cache is dropped only when the resolved file name differs from the one loaded last;
		// on the first call lastLanguageFile is unset, so nothing is cleared.
		if (!TextUtils.isEmpty(lastLanguageFile) && !TextUtils.equals(languageFileName(context), lastLanguageFile)) {
			strings.clear();
		}

		// If parsing yields no entries the map stays empty, so the next call tries to load again.
		if (strings.size() <= 0) {
			lastLanguageFile = languageFileName(context);
			String xmlStr = readLanguageXml(lastLanguageFile);
			if (TextUtils.isEmpty(xmlStr)) {
				// An empty result, such as from a file with no bytes, triggers one more read of
				// the English file.
				xmlStr = readLanguageXml("lang_en.xml");
			}
			parseStringEntries(xmlStr);
		}

		String value = (String) strings.get(key);
		// A missing or empty translation leaves the key itself as the result.
		if (!TextUtils.isEmpty(value)) {
			key = value;
		}

		return key;
	}

	private static String languageFileName(Context context) {
		String language = DeviceInfo.resolveLanguage(context);
		return String.format("lang_%s.xml", language);
	}
	
	private static String readLanguageXml(String file){
		String fileName = "string/" + file;
		InputStream in = openAsset(fileName);

		// Lookup order is the requested file, then the file for the device's bare language, then
		// the English file; if none exists the result is empty.
		if (in == null) {
			fileName = "string/" + String.format("lang_%s.xml", Locale.getDefault().getLanguage());
			in = openAsset(fileName);
		}

		if (in == null) {
			fileName = "string/lang_en.xml";
			in = openAsset(fileName);
		}

		String xmlContent = "";
		if (in != null) {
			try {
				// available() only sizes the buffer at first; it grows as 1024-byte chunks are
				// appended until read returns -1.
				ByteArrayBuffer buffer = new ByteArrayBuffer(in.available());
				byte[] buf = new byte[1024];
				while (true) {
					int nRead = in.read(buf);
					if (-1 != nRead) {
						buffer.append(buf, 0, nRead);
					} else {
						// Bytes are decoded with the platform default charset.
						xmlContent = new String(buffer.buffer(), 0, buffer.length());
						buffer.clear();
						break;
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.error(e);
					}
				}
			}

		}

		return xmlContent;
	}

	private static XmlPullParser createParser(String xmlStr) {
		XmlPullParser parser = null;

		if (xmlStr != null && xmlStr.length() > 0) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser newParser = factory.newPullParser();
				newParser.setInput(new StringReader(xmlStr));
				parser = newParser;
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		return parser;
	}

	private static void parseStringEntries(String xml) {
		try {
			XmlPullParser parser = createParser(xml);
			if (parser != null) {
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("string")) {
							// The key comes from the first attribute whatever its name, and
							// nextText reads the element's text; a repeated key overwrites the
							// earlier value.
							String key = parser.getAttributeValue(0);
							String value = parser.nextText();
							strings.put(key, value);
						}
						break;
					}

					eventType = parser.next();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	private static InputStream openAsset(String file) {
		// Files are looked up on the classpath under this package path, and a missing one gives
		// null.
		return LocalStrings.class.getResourceAsStream("/com/ixtetec/common/assets/"+file);
	}
}
