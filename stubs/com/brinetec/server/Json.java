// Stand-in for the app maker's server (see BackendServer): the small JSON reader/writer it uses
// for the forms and lists it keeps (objects are LinkedHashMap, arrays ArrayList, numbers Long/Double).
package com.brinetec.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/** @return the value of the JSON text; IllegalArgumentException when it is not JSON */
	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.skipSpace();
		if (json.pos != text.length())
			throw json.error();
		return value;
	}

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb) {
		if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>)value).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (int i = 0; i < ((List<?>)value).size(); i++) {
				if (i > 0)
					sb.append(',');
				write(((List<?>)value).get(i), sb);
			}
			sb.append(']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String)value).toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int)c));
				else
					sb.append(c);
			}
			sb.append('"');
		} else {
			sb.append(value); // Number, Boolean or null
		}
	}

	private Object value() {
		skipSpace();
		if (pos >= text.length())
			throw error();
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			skipSpace();
			if (peek('}'))
				return map;
			do {
				skipSpace();
				String key = string();
				skipSpace();
				expect(':');
				map.put(key, value());
				skipSpace();
			} while (peek(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			skipSpace();
			if (peek(']'))
				return list;
			do {
				list.add(value());
				skipSpace();
			} while (peek(','));
			expect(']');
			return list;
		}
		if (c == '"')
			return string();
		for (String word : new String[] { "true", "false", "null" }) {
			if (text.startsWith(word, pos)) {
				pos += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) != -1)
			pos++;
		String number = text.substring(start, pos);
		try {
			if (number.matches("-?\\d+"))
				return Long.valueOf(number);
			return Double.valueOf(number);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (pos < text.length() && text.charAt(pos) != '"') {
			char c = text.charAt(pos++);
			if (c == '\\' && pos < text.length()) {
				c = text.charAt(pos++);
				if (c == 'u' && pos + 4 <= text.length()) {
					c = (char)Integer.parseInt(text.substring(pos, pos + 4), 16);
					pos += 4;
				} else if ("bfnrt".indexOf(c) != -1) {
					c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
			}
			sb.append(c);
		}
		expect('"');
		return sb.toString();
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private boolean peek(char c) {
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c))
			throw error();
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("Not JSON at " + pos);
	}
}
