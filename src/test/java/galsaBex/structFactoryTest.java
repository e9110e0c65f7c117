/*
 * Drives structFactory through IcreateStruct, collects its output in memory and decodes it as
 * UTF-8. The JSON test expects the fixture's patient with StudyDate as day/month/year, four images
 * each with a thumbnail path, two studies and 100-pixel thumbnails. The same output must come from
 * the undefined-length fixture, and a missing file must throw. The document test expects one entry
 * per document, the report flag echoed, an empty string for an empty list and a fixed message for
 * a null list.
 */
package galsaBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import elco.burn.info.DocumentInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

public class structFactoryTest {

	private IcreateStruct struct = new structFactory();

	/**
	 * Output goes to a ByteArrayOutputStream, so assertions can compare whole strings.
	 */
	private String createJsonStruct(String dicomDir) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		struct.createJsonStruct(new File(dicomDir), out);
		return out.toString("UTF-8");
	}

	private String createDocumentStruct(ArrayList<DocumentInfo> listaDoc, boolean insertReport) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		struct.createDocumentStruct(listaDoc, insertReport, out);
		return out.toString("UTF-8");
	}

	@Test
	public void createJsonStruct() throws Exception {
		String output = createJsonStruct("src/test/resources/DICOMDIR_explicit");
		assertTrue(output.startsWith("var paziente = {\"PatientName\": \"ROSSI^MARIO\""));
		assertTrue(output.contains("\"StudyDate\": \"15/03/2024\""));
		for (String image : new String[] {"ST000001/SE000001/IM000001", "ST000001/SE000001/IM000002", "ST000001/SE000002/IM000001", "ST000002/SE000001/IM000001"}) {
			assertTrue(output.contains("\"ReferencedFileID\": \"IHE_PDI/" + image + ".jpg\""));
			assertTrue(output.contains("\"ReferencedFileID_thumb\": \"IHE_PDI/" + image + "_thumb.jpg\""));
		}
		// The tail pins the exact separators: "};", a newline, and then three variables whose
		// values are quoted strings.
		assertTrue(output.endsWith("};\nvar numeroStudi =\"2\";\nvar thumbHeight =\"100\";\nvar thumbWidth =\"100\";"));
		// Both fixtures must give identical text, so reading records of defined and undefined
		// length must yield the same data.
		assertEquals(output, createJsonStruct("src/test/resources/DICOMDIR_undefined"));
		assertThrows(Exception.class, () -> createJsonStruct("src/test/resources/missing"));
	}

	@Test
	public void createDocumentStruct() throws Exception {
		ArrayList<DocumentInfo> listaDoc = new ArrayList<DocumentInfo>();
		for (String nome : new String[] {"referto", "nota"}) {
			DocumentInfo doc = new DocumentInfo();
			doc.description = "Descrizione " + nome;
			doc.fileExtension = "pdf";
			doc.fileName = nome + ".pdf";
			doc.mimeType = "application/pdf";
			listaDoc.add(doc);
		}
		String output = createDocumentStruct(listaDoc, true);
		assertTrue(output.startsWith("var documenti = {\"docObj\":[{"));
		for (String nome : new String[] {"referto", "nota"}) {
			assertTrue(output.contains("\"DOC_description\": \"Descrizione " + nome + "\""));
			assertTrue(output.contains("\"DOC_fileName\": \"" + nome + ".pdf\""));
		}
		// Splitting on a pair gives one more piece than there are matches, so two documents give
		// three pieces and length - 1 is 2.
		assertEquals(2, output.split("\"DOC_fileExtension\": \"pdf\"").length - 1);
		assertEquals(2, output.split("\"DOC_mimeType\": \"application/pdf\"").length - 1);
		assertTrue(output.endsWith("}]};\nvar bolIncludeReport = true;"));
		// An empty list gives an empty string instead of an object with an empty docObj array.
		assertEquals("var documenti = \"\";\nvar bolIncludeReport = false;", createDocumentStruct(new ArrayList<DocumentInfo>(), false));
		assertEquals("Lista documenti nulla", assertThrows(Exception.class, () -> createDocumentStruct(null, true)).getMessage());
	}
}
