package com.brinetec.app.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the stream URL in a playlist: m3u (a URL line), pls ("File1=url") or asx (<ref href="url"/>)
 */
public class UrlDecoder {

	private static final Pattern ASX_REF = Pattern.compile("<ref\\s+href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	/** @return the first stream URL of the playlist, or null if there is none */
	public static String decode(String playlist) {
		if (playlist == null)
			return null;
		Matcher asx = ASX_REF.matcher(playlist);
		if (asx.find())
			return asx.group(1).trim().replace("&amp;", "&");
		for (String line : playlist.split("[\\r\\n]+")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			// pls entry
			if (line.toLowerCase().startsWith("file") && line.indexOf('=') != -1)
				line = line.substring(line.indexOf('=') + 1).trim();
			if (line.contains("://"))
				return line;
		}
		return null;
	}
}
