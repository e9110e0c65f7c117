/*
 * Declares two operations that write generated text to an output stream: one from a DICOMDIR file,
 * one from a document list.
 */
package galsaBex;

import elco.burn.info.DocumentInfo;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public interface IcreateStruct {
	public void createJsonStruct(File dicomDir, OutputStream outStream) throws Exception; 
	public void createDocumentStruct(ArrayList<DocumentInfo> listaDoc, boolean insertReport, OutputStream outStream) throws Exception;
}
