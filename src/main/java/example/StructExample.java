/*
 * Writes the patient structure of the DICOMDIR named in args[0] to standard output. Each further
 * argument becomes a DocumentInfo, with the name serving as both file name and description. Those
 * documents are then written, with the report flag set only when there is at least one.
 */
package example;

import elco.burn.info.DocumentInfo;
import galsaBex.IcreateStruct;
import galsaBex.structFactory;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/** Prints the structures of a DICOMDIR (first argument) and of the documents named after it. */
public class StructExample {

	public static void main(String[] args) throws Exception {
		IcreateStruct struct = new structFactory();
		struct.createJsonStruct(new File(args[0]), System.out);
		System.out.println();
		ArrayList<DocumentInfo> listaDoc = new ArrayList<DocumentInfo>();
		for (int i = 1; i < args.length; i++) {
			DocumentInfo doc = new DocumentInfo();
			doc.description = args[i];
			doc.fileName = args[i];
			// For "a.tar.gz" this gives "gz"; a name with no dot gives the whole name, because
			// lastIndexOf returns -1.
			doc.fileExtension = args[i].substring(args[i].lastIndexOf('.') + 1);
			doc.mimeType = URLConnection.guessContentTypeFromName(args[i]);
			listaDoc.add(doc);
		}
		struct.createDocumentStruct(listaDoc, listaDoc.size() > 0, System.out);
		System.out.println();
	}
}
