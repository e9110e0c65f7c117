/*
 * Opens a DICOMDIR, checks for the DICM marker at byte 128, then reads elements one after another
 * from byte 132 until it meets the offset of the first root record. Callers walk the directory
 * tree from there: findFirstRootRecord, then findNextSiblingRecord and findFirstChildRecord, each
 * of which seeks the one shared RandomAccessFile to a byte offset and reads the item found there
 * into a new DicomObject. An offset of 0 ends a branch with null. Sequences are passed over and
 * never parsed, so a record holds only its own plain elements. close releases the file.
 */
package elco.dicom.dicomdir;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

/**
 * Reads the directory records of a DICOMDIR (Part 10 file, Explicit VR Little Endian)
 * by the offsets that link them.
 */
public class DicomDirReader {

	/**
	 * VRs whose header has two reserved bytes and then a 4-byte length; every other VR has a
	 * 2-byte length.
	 */
	private static final List<String> VR_LUNGHI = Arrays.asList("OB", "OD", "OF", "OL", "OV", "OW", "SQ", "SV", "UC", "UN", "UR", "UT", "UV");

	private RandomAccessFile raf;
	private int offsetRoot;

	public DicomDirReader(File dicomDir) throws IOException {
		raf = new RandomAccessFile(dicomDir, "r");
		byte[] dicm = new byte[4];
		raf.seek(128);
		raf.readFully(dicm);
		if (!"DICM".equals(new String(dicm, "US-ASCII"))) {
			raf.close();
			throw new IOException(new StringBuilder("Not a DICOM file: ").append(dicomDir.getPath()).toString());
		}
		// Collects each plain element met before the root offset, though only that offset is kept;
		// if the tag never comes, the reads run past the end of the file and throw.
		DicomObject fileSet = new DicomObject();
		while (readElement(fileSet) != Tag.OffsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity);
		offsetRoot = fileSet.getInt(Tag.OffsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity);
	}

	public DicomObject findFirstRootRecord() throws IOException {
		return readRecord(offsetRoot);
	}

	public DicomObject findNextSiblingRecord(DicomObject record) throws IOException {
		return readRecord(record.getInt(Tag.OffsetOfTheNextDirectoryRecord));
	}

	public DicomObject findFirstChildRecord(DicomObject record) throws IOException {
		return readRecord(record.getInt(Tag.OffsetOfReferencedLowerLevelDirectoryEntity));
	}

	public void close() throws IOException {
		raf.close();
	}

	private DicomObject readRecord(int offset) throws IOException {
		// Record offsets use 0 to mean no further record.
		if (offset == 0) return null;
		DicomObject record = new DicomObject();
		raf.seek(offset);
		// Skips the item tag, so the next read is the item's 4-byte length.
		readTag();
		// an undefined length (0xFFFFFFFF) runs on to the item delimitation
		long fineRecord = raf.getFilePointer() + (readInt() & 0xFFFFFFFFL);
		while (raf.getFilePointer() < fineRecord && readElement(record) != Tag.ItemDelimitationItem);
		return record;
	}

	// reads one element into dcmObj, passing over sequences, and returns its tag
	private int readElement(DicomObject dcmObj) throws IOException {
		int tag = readTag();
		if (tag == Tag.ItemDelimitationItem) {
			readInt();
			return tag;
		}
		// In Explicit VR the two ASCII VR bytes follow the tag directly.
		String vr = new String(new byte[] {raf.readByte(), raf.readByte()}, "US-ASCII");
		int length;
		if (VR_LUNGHI.contains(vr)) {
			raf.skipBytes(2);
			length = readInt();
		} else {
			// readShort masks to 0..65535, so a 2-byte length can never be -1.
			length = readShort();
		}
		// Only readInt can give -1, from a 4-byte length of 0xFFFFFFFF.
		if (length == -1) {
			skipUndefinedLength();
		} else if (vr.equals("SQ")) {
			// A sequence of defined length is jumped over whole.
			raf.seek(raf.getFilePointer() + length);
		} else {
			byte[] value = new byte[length];
			raf.readFully(value);
			dcmObj.putBytes(tag, value);
		}
		return tag;
	}

	// passes over the items of a value of undefined length, up to its sequence delimitation
	private void skipUndefinedLength() throws IOException {
		for (int tag = readTag(); tag != Tag.SequenceDelimitationItem; tag = readTag()) {
			int length = readInt();
			if (length == -1) {
				while (readElement(new DicomObject()) != Tag.ItemDelimitationItem);
			} else {
				raf.seek(raf.getFilePointer() + length);
			}
		}
		// Consumes the 4-byte length that follows the sequence delimitation tag.
		readInt();
	}

	private int readTag() throws IOException {
		// The group comes first and goes to the high half: bytes 04 00 00 12 give 0x0004 and
		// 0x1200, so 0x00041200.
		return (readShort() << 16) | readShort();
	}

	private int readShort() throws IOException {
		// RandomAccessFile reads big-endian, so the bytes are swapped for Little Endian, and the
		// mask makes the value unsigned.
		return Short.reverseBytes(raf.readShort()) & 0xFFFF;
	}

	private int readInt() throws IOException {
		// There is no mask here, so 0xFFFFFFFF comes back as -1.
		return Integer.reverseBytes(raf.readInt());
	}
}
