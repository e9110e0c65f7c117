/*
 * Escapes text for JSON string literals and turns a string table into one flat JSON object, with
 * every key and value escaped.
 */
package jsonDicomElement;

import java.util.Hashtable;
import java.util.Map;

public class jsonObjects {

	public static String validateJsonValue(String value) {
		// A null gives an empty string, not the JSON literal null.
		if (value == null) return "";
		StringBuilder output = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
				case '"': output.append("\\\""); break;
				case '\\': output.append("\\\\"); break;
				case '\n': output.append("\\n"); break;
				case '\r': output.append("\\r"); break;
				case '\t': output.append("\\t"); break;
				default:
					if (c < 0x20) output.append(String.format("\\u%04x", (int) c));
					else output.append(c);
			}
		}
		return output.toString();
	}

	public static String getJsonSOP(Hashtable<String, String> elements) {
		StringBuilder output = new StringBuilder("{");
		// Hashtable iteration order is unspecified, so the order of keys in the output can vary.
		for (Map.Entry<String, String> element : elements.entrySet()) {
			if (output.length() > 1) output.append(",");
			output.append("\"").append(validateJsonValue(element.getKey())).append("\": \"").append(validateJsonValue(element.getValue())).append("\"");
		}
		return output.append("}").toString();
	}
}
