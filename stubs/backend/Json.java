/*
 * Part of the stand-in for the app's backend (see Server): reads and writes the JSON it exchanges
 * with the app, with the JDK only. Objects are Maps, arrays Lists, numbers Long or Double.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String text;
	private int at;

	private Json(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (json.at != text.length()) {
			throw new IllegalArgumentException("JSON ends at " + json.at);
		}
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			String comma = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(comma);
				write(String.valueOf(entry.getKey()), out);
				out.append(':');
				write(entry.getValue(), out);
				comma = ",";
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			String comma = "";
			for (Object item : (List<?>) value) {
				out.append(comma);
				write(item, out);
				comma = ",";
			}
			out.append(']');
		} else if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		} else {
			out.append(value);
		}
	}

	private Object value() {
		space();
		char c = text.charAt(at);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			at++;
			space();
			if (text.charAt(at) == '}') {
				at++;
				return map;
			}
			do {
				space();
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (text.charAt(at++) == ',');
			check('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			at++;
			space();
			if (text.charAt(at) == ']') {
				at++;
				return list;
			}
			do {
				list.add(value());
				space();
			} while (text.charAt(at++) == ',');
			check(']');
			return list;
		}
		if (c == '"') {
			return string();
		}
		int start = at;
		while (at < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(at)) == -1) {
			at++;
		}
		String word = text.substring(start, at);
		if (word.equals("true") || word.equals("false")) {
			return Boolean.valueOf(word);
		}
		if (word.equals("null")) {
			return null;
		}
		return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
	}

	private String string() {
		expect('"');
		StringBuilder out = new StringBuilder();
		char c;
		while ((c = text.charAt(at++)) != '"') {
			if (c == '\\') {
				c = text.charAt(at++);
				if (c == 'u') {
					c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
					at += 4;
				} else if ("bfnrt".indexOf(c) != -1) {
					c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
			}
			out.append(c);
		}
		return out.toString();
	}

	private void space() {
		while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
			at++;
		}
	}

	private void expect(char c) {
		if (text.charAt(at++) != c) {
			throw new IllegalArgumentException("'" + c + "' expected at " + (at - 1));
		}
	}

	private void check(char c) {
		if (text.charAt(at - 1) != c) {
			throw new IllegalArgumentException("'" + c + "' expected at " + (at - 1));
		}
	}
}
