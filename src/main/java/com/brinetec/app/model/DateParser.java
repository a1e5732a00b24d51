package com.brinetec.app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of feeds: RFC 822 (RSS pubDate, "Tue, 10 Jun 2003 04:00:00 GMT") and
 * ISO 8601 (Atom published, "2003-12-13T18:30:02Z", "2003-12-13T18:30:02.25+01:00")
 */
public class DateParser {

	private static final String[] RFC822_FORMATS = {
		// "Z" also reads zone names (GMT, EST) when parsing
		"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z", "d MMM yyyy HH:mm:ss Z",
		"d MMM yyyy HH:mm Z", "EEE, d MMM yyyy", "d MMM yyyy"
	};

	/** Returns the date, or null if the text is not a date in one of these forms */
	public static Date parseRssDate(String text) {
		if (text == null)
			return null;
		text = text.trim();
		if (text.length() >= 10 && Character.isDigit(text.charAt(0)) && text.charAt(4) == '-')
			return parseIsoDate(text);
		for (String format : RFC822_FORMATS) {
			SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
			parser.setTimeZone(TimeZone.getTimeZone("GMT"));
			parser.setLenient(false);
			try {
				return parser.parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	private static Date parseIsoDate(String text) {
		// Normalise to yyyy-MM-ddTHH:mm:ss.SSS+hhmm
		String date = text.substring(0, 10);
		String rest = text.length() > 11 ? text.substring(11) : "00:00:00Z";
		String zone = "+0000";
		int zoneStart = Math.max(rest.indexOf('+'), Math.max(rest.indexOf('-'), rest.indexOf('Z')));
		if (zoneStart != -1) {
			String z = rest.substring(zoneStart);
			rest = rest.substring(0, zoneStart);
			if (!z.equals("Z"))
				zone = z.replace(":", "");
			if (zone.length() == 3)
				zone += "00";
		}
		String millis = "000";
		int dot = rest.indexOf('.');
		if (dot != -1) {
			millis = (rest.substring(dot + 1) + "000").substring(0, 3);
			rest = rest.substring(0, dot);
		}
		if (rest.length() == 5)
			rest += ":00";
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		parser.setLenient(false);
		try {
			return parser.parse(date + "T" + rest + "." + millis + zone);
		} catch (ParseException e) {
			return null;
		}
	}
}
