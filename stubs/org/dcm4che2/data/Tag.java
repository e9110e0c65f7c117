// Stand-in for dcm4che2's org.dcm4che2.data.Tag, which no registry reachable here serves:
// the standard DICOM tags that galsaBex names, nothing more.
package org.dcm4che2.data;

public class Tag {
	public static final int StudyDate = 0x00080020;
	public static final int Modality = 0x00080060;
	public static final int StudyDescription = 0x00081030;
	public static final int SeriesDescription = 0x0008103E;
	public static final int PatientName = 0x00100010;
	public static final int PatientID = 0x00100020;
	public static final int PatientBirthDate = 0x00100030;
	public static final int PatientSex = 0x00100040;
	public static final int StudyInstanceUID = 0x0020000D;
	public static final int SeriesInstanceUID = 0x0020000E;
	public static final int OffsetOfTheFirstDirectoryRecordOfTheRootDirectoryEntity = 0x00041200;
	public static final int OffsetOfTheNextDirectoryRecord = 0x00041400;
	public static final int OffsetOfReferencedLowerLevelDirectoryEntity = 0x00041420;
	public static final int ReferencedFileID = 0x00041500;
	public static final int ReferencedSOPInstanceUIDInFile = 0x00041511;
	public static final int ItemDelimitationItem = 0xFFFEE00D;
	public static final int SequenceDelimitationItem = 0xFFFEE0DD;
}
