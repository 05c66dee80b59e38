/*
 * Stand-in for the request parsing of the app's web service (https://app.newsfeed.example/services/):
 * reads the multipart/form-data bodies sent by AndroidMultiPartEntity (httpmime 4.0.3 MultipartEntity)
 * and the flat JSON object posted by EmailBDLImpl.
 */
package stubs.server;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One multipart part (text field or file), and the two body readers.
 */
class FormData {

	final String name;
	final String fileName;
	final byte[] content;
	private final String charset;

	private FormData(String name, String fileName, String charset, byte[] content) {
		this.name = name;
		this.fileName = fileName;
		this.charset = charset;
		this.content = content;
	}

	/**
	 * The part as text, decoded with the charset of its Content-Type (UTF-8 when none is given).
	 */
	String text() {
		return new String(content, Charset.forName(charset == null ? "UTF-8" : charset));
	}

	/**
	 * Parts of a multipart/form-data body, by field name; the boundary comes from the Content-Type.
	 */
	static Map<String, FormData> parseMultipart(byte[] body, String contentType) {
		String boundary = headerParam(contentType, "boundary");
		if (boundary == null) {
			throw new IllegalArgumentException("no multipart boundary");
		}
		byte[] delimiter = ascii("--" + boundary);
		byte[] separator = ascii("\r\n--" + boundary);
		Map<String, FormData> parts = new LinkedHashMap<String, FormData>();
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			throw new IllegalArgumentException("multipart boundary not found");
		}
		pos += delimiter.length;
		while (true) {
			// "--" after a delimiter closes the body
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return parts;
			}
			int headersStart = indexOf(body, ascii("\r\n"), pos) + 2;
			int headersEnd = indexOf(body, ascii("\r\n\r\n"), headersStart);
			int contentEnd = headersEnd < 0 ? -1 : indexOf(body, separator, headersEnd + 4);
			if (headersStart < 2 || headersEnd < 0 || contentEnd < 0) {
				throw new IllegalArgumentException("truncated multipart body");
			}
			String name = null;
			String fileName = null;
			String charset = null;
			String headers = new String(body, headersStart, headersEnd - headersStart, Charset.forName("UTF-8"));
			for (String header : headers.split("\r\n")) {
				int colon = header.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String headerName = header.substring(0, colon).trim();
				String value = header.substring(colon + 1).trim();
				if (headerName.equalsIgnoreCase("Content-Disposition")) {
					name = headerParam(value, "name");
					fileName = headerParam(value, "filename");
				} else if (headerName.equalsIgnoreCase("Content-Type")) {
					charset = headerParam(value, "charset");
				}
			}
			byte[] content = new byte[contentEnd - (headersEnd + 4)];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			if (name != null) {
				parts.put(name, new FormData(name, fileName, charset, content));
			}
			pos = contentEnd + separator.length;
		}
	}

	/**
	 * A flat JSON object (string, number, boolean or null values) as a map; null values are left out.
	 */
	static Map<String, String> parseJsonObject(String json) {
		JsonReader reader = new JsonReader(json);
		Map<String, String> values = new LinkedHashMap<String, String>();
		reader.expect('{');
		if (!reader.skip('}')) {
			do {
				String key = reader.string();
				reader.expect(':');
				String value = reader.value();
				if (value != null) {
					values.put(key, value);
				}
			} while (reader.skip(','));
			reader.expect('}');
		}
		reader.end();
		return values;
	}

	/**
	 * The value of a "key=value" (or key="value") parameter of a header value, or null.
	 */
	private static String headerParam(String headerValue, String key) {
		if (headerValue == null) {
			return null;
		}
		for (String param : headerValue.split(";")) {
			int eq = param.indexOf('=');
			if (eq > 0 && param.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String value = param.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static byte[] ascii(String text) {
		try {
			return text.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static class JsonReader {

		private final String text;
		private int pos;

		JsonReader(String text) {
			this.text = text;
		}

		private void blanks() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		boolean skip(char c) {
			blanks();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		void expect(char c) {
			if (!skip(c)) {
				throw new IllegalArgumentException("'" + c + "' expected at " + pos);
			}
		}

		void end() {
			blanks();
			if (pos != text.length()) {
				throw new IllegalArgumentException("text after the JSON object at " + pos);
			}
		}

		String value() {
			blanks();
			if (pos < text.length() && text.charAt(pos) == '"') {
				return string();
			}
			int start = pos;
			while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
				pos++;
			}
			String literal = text.substring(start, pos);
			if (literal.equals("null")) {
				return null;
			}
			if (literal.equals("true") || literal.equals("false") || literal.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
				return literal;
			}
			throw new IllegalArgumentException("unexpected value at " + start);
		}

		String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (pos >= text.length()) {
					throw new IllegalArgumentException("unterminated string");
				}
				char c = text.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (pos >= text.length()) {
					throw new IllegalArgumentException("unterminated string");
				}
				char e = text.charAt(pos++);
				switch (e) {
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u':
						if (pos + 4 > text.length()) {
							throw new IllegalArgumentException("bad \\u escape");
						}
						sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
						pos += 4;
						break;
					default: sb.append(e); break;
				}
			}
		}
	}
}
