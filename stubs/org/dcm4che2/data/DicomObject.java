// Stand-in for dcm4che2's org.dcm4che2.data.DicomObject, which no registry reachable here serves:
// one data set's elements by tag, with only the members that galsaBex calls.
package org.dcm4che2.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class DicomObject {

	private HashMap<Integer, byte[]> elements = new HashMap<Integer, byte[]>();

	public void putBytes(int tag, byte[] value) {
		elements.put(tag, value);
	}

	public byte[] getBytes(int tag) {
		return elements.get(tag);
	}

	public String getString(int tag) {
		byte[] value = elements.get(tag);
		if (value == null) return null;
		int length = value.length;
		while (length > 0 && (value[length - 1] == ' ' || value[length - 1] == 0)) length--;
		// Always ISO-8859-1 here; dcm4che2 honours the Specific Character Set.
		return new String(value, 0, length, StandardCharsets.ISO_8859_1);
	}

	// an UL value, such as a directory record offset, in Little Endian; 0 when absent
	public int getInt(int tag) {
		byte[] value = elements.get(tag);
		return value == null ? 0 : ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
}
