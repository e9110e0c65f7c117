/*
 * Turns a DICOMDIR into JavaScript source text and writes it to a stream, and does the same for a
 * list of documents. createJsonStruct walks patient, study, series and image records depth first,
 * using first-child and next-sibling lookups. It builds nested JSON arrays in string buffers, and
 * per-level counters decide where commas go. isoDateToDate and formatPath reshape dates and file
 * paths on the way. createDocumentStruct joins one object per DocumentInfo into a docObj array and
 * appends a report flag. Each method writes its text once, at the end, as bytes in the platform
 * default charset.
 */
package galsaBex;

import elco.burn.info.DocumentInfo;
import elco.dicom.dicomdir.DicomDirReader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import jsonDicomElement.jsonObjects;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;



public class structFactory implements IcreateStruct {

	private static final Logger LOG = LoggerFactory.getLogger(structFactory.class);

	/**
	 * Output holds a var paziente declaration per root record, followed by numeroStudi and fixed
	 * thumbnail sizes. Every patient accumulates in sbPaziente and is written in one call, so
	 * nothing reaches outStream if the walk throws midway. Only IOException is wrapped; other
	 * exceptions propagate unchanged.
	 */
	public void createJsonStruct(File dicomDir, OutputStream outStream) throws Exception {
		
		try {
			DicomObject patient= null;
			DicomObject study ;
			DicomObject series ;
			DicomObject image =null;
			DicomDirReader ddr = null;
			
			String PatientName ="";
			String PatientBirthDate ="";
			String PatientSex ="";
			String PatientID ="";
			
			String StudyInstanceUID ="";
			String StudyDescription ="";
			String StudyDate ="";
			
			String SeriesInstanceUID ="";
			String SeriesDescription ="";
			String Modality ="";
			
			String ReferencedSOPInstanceUID ="";
			String ReferencedFileID ="";
			
			// Counters used only to decide whether a comma must precede the next array element;
			// each is reset when its parent record is entered.
			int indiceSerie = 0;
			int indiceStudio = 0;
			
			StringBuffer sbPaziente = new StringBuffer();  
			StringBuffer sbSerie;  
			StringBuffer sbStudio;  
				
			LOG.debug(new StringBuilder("Filename  ").append(dicomDir.getName()).toString());
					
			ddr = new DicomDirReader(dicomDir);
			// Root records are patients; the loop ends when findNextSiblingRecord returns null.
			for(patient = ddr.findFirstRootRecord(); patient !=null; patient =ddr.findNextSiblingRecord(patient)){
			
				PatientName = patient.getString(Tag.PatientName);
				PatientBirthDate = isoDateToDate(patient.getString(Tag.PatientBirthDate));
				PatientSex = patient.getString(Tag.PatientSex);
				PatientID = patient.getString(Tag.PatientID);
	
				// Opens the patient object without closing it; the closing brace comes after the
				// studio array is appended below.
				sbPaziente.append(new StringBuilder("var paziente = {\"PatientName\": \"").append(jsonObjects.validateJsonValue(PatientName)).append("\"").toString());
				sbPaziente.append(new StringBuilder(",\"PatientBirthDate\": \"").append(jsonObjects.validateJsonValue(PatientBirthDate)).append("\"").toString());
				sbPaziente.append(new StringBuilder(",\"PatientSex\": \"").append(jsonObjects.validateJsonValue(PatientSex)).append("\"").toString());
				sbPaziente.append(new StringBuilder(",\"PatientID\": \"").append(jsonObjects.validateJsonValue(PatientID)).append("\"").toString());
				
				study = ddr.findFirstChildRecord(patient);
				sbStudio = new StringBuffer();
				sbSerie = new StringBuffer();
				// Reset per patient so numeroStudi reports only this patient's studies, e.g. two
				// study records give numeroStudi "2".
				indiceStudio = 0;
				
				while (study !=null){
				
					indiceStudio++;
					
					StudyInstanceUID = study.getString(Tag.StudyInstanceUID);
					StudyDescription = study.getString(Tag.StudyDescription);
					StudyDate = study.getString(Tag.StudyDate);
					
					// A comma goes only before the second and later studies, so three studies
					// yield {...},{...},{...} with no leading or trailing comma.
					if (indiceStudio>1)	sbStudio.append(",");
					sbStudio.append(new StringBuilder("{\"StudyInstanceUID\": \"").append(jsonObjects.validateJsonValue(StudyInstanceUID)).append("\"").toString());
					sbStudio.append(new StringBuilder(",\"StudyDescription\": \"").append(jsonObjects.validateJsonValue(StudyDescription)).append("\"").toString());
					// Study date is reshaped from YYYYMMDD to DD/MM/YYYY; a value not exactly
					// eight characters long becomes an empty string.
					sbStudio.append(new StringBuilder(",\"StudyDate\": \"").append(isoDateToDate(jsonObjects.validateJsonValue(StudyDate))).append("\"").toString());
					
					series= ddr.findFirstChildRecord(study);
					// A fresh buffer per study makes each serie array hold only that study's
					// series.
					sbSerie = new StringBuffer();
					indiceSerie= 0;
					
					while (series !=null){
					
						indiceSerie++;
						
						SeriesInstanceUID = series.getString(Tag.SeriesInstanceUID);
						SeriesDescription = series.getString(Tag.SeriesDescription);
						Modality = series.getString(Tag.Modality);
						
						image = ddr.findFirstChildRecord(series);

						if (indiceSerie>1) 	sbSerie.append(",");
						sbSerie.append(new StringBuilder("{\"SeriesInstanceUID\": \"").append(jsonObjects.validateJsonValue(SeriesInstanceUID)).append("\"").toString());
						sbSerie.append(new StringBuilder(",\"SeriesDescription\": \"").append(jsonObjects.validateJsonValue(SeriesDescription)).append("\"").toString());
						sbSerie.append(new StringBuilder(",\"Modality\": \"").append(jsonObjects.validateJsonValue(Modality)).append("\"").toString());					

						// Collects one JSON string per image so they can be joined with commas
						// once the image loop ends.
						ArrayList<String> listaSop= new ArrayList<String>();
				        
				        while (image !=null){
				        	ReferencedSOPInstanceUID = image.getString(Tag.ReferencedSOPInstanceUIDInFile);
				        	// Bytes are decoded with the platform default charset; in a DICOMDIR
				        	// the path components of this value are separated by backslashes.
				        	ReferencedFileID = new String(image.getBytes(Tag.ReferencedFileID));
							// Hashtable rejects null values, so an image record without
							// ReferencedSOPInstanceUIDInFile makes put throw NullPointerException.
							Hashtable<String, String> listaElementi = new Hashtable<String, String>();
				        	listaElementi.put("ReferencedSOPInstanceUID", ReferencedSOPInstanceUID);
				        	// the JPEG copies are referenced under IHE_PDI instead of DICOM
				        	ReferencedFileID = ReferencedFileID.replace("DICOM", "IHE_PDI");
				        	// Example: DICOM\S1\I1 becomes IHE_PDI\S1\I1, giving IHE_PDI/S1/I1.jpg
				        	// here and IHE_PDI/S1/I1_thumb.jpg for the thumbnail.
				        	listaElementi.put("ReferencedFileID", formatPath(new StringBuilder(ReferencedFileID).append(".jpg").toString()));
				        	listaElementi.put("ReferencedFileID_thumb", formatPath(new StringBuilder(ReferencedFileID).append("_thumb").append(".jpg").toString()));
				        	listaSop.add(jsonObjects.getJsonSOP(listaElementi));
	        	        
				        	image = ddr.findNextSiblingRecord(image);
				        }
				        
						sbSerie.append(",\"sop\": [");
						for(int h=0;h<listaSop.size();h++){
						    if (h>0) sbSerie.append(",");
							sbSerie.append(listaSop.get(h));
						}
						// Closes the sop array and the series object opened above.
						sbSerie.append("]}");
									
						series = ddr.findNextSiblingRecord(series);
					}
					
					sbStudio.append(",\"serie\": [");
					// Closes the serie array and the study object; string concatenation uses
					// sbSerie's current text.
					sbStudio.append(sbSerie+ "]}");
					
					study= ddr.findNextSiblingRecord(study);
			
				}
				sbPaziente.append(",\"studio\": [");
				// Closes the studio array, the patient object and the JavaScript statement.
				sbPaziente.append(sbStudio + "]};");
				// The study count is emitted as a quoted string, not a number.
				sbPaziente.append(new StringBuilder("\nvar numeroStudi =\"").append(indiceStudio).append("\";").toString());
				sbPaziente.append("\nvar thumbHeight =\"100\";");
				sbPaziente.append("\nvar thumbWidth =\"100\";");
			
			}
	
			LOG.debug(new StringBuilder("Output String  ").append(sbPaziente.toString()).toString());
			outStream.write(sbPaziente.toString().getBytes());			

			if (ddr!=null) {
				ddr.close();
			}	
		} catch (IOException ex) {
			throw new Exception(ex);	
		}
	}


	/**
	 * Rearranges fixed character offsets: positions 6-8 become the day, 4-6 the month, 0-4 the
	 * year. A null value or any other length returns an empty string.
	 */
	private String isoDateToDate(String value) {
		String output="";
		try{
			if (value !=null){
				if (value.length()==8){
					output = new StringBuilder(value.substring(6, 8)).append("/").append(value.substring(4, 6)).append("/").append(value.substring(0, 4)).toString();
				}
			}	
		}
		catch (Exception ex){
			ex.printStackTrace();
		}		
		return output;
	}

	/**
	 * Replaces every backslash with a forward slash; a null value returns an empty string.
	 */
	private static String formatPath(String value) {
		String output="";
		if (value !=null){
			output = value.replace("\\", "/");
		}
		return output;
	}


	/**
	 * Emits var documenti, holding a docObj array with one object per DocumentInfo, or an empty
	 * string literal when the list is empty. It then emits var bolIncludeReport from insertReport.
	 * A null list is logged and rejected with an Exception.
	 */
	public void createDocumentStruct(ArrayList<DocumentInfo> listaDoc, boolean insertReport, OutputStream outStream) throws Exception {

	String myObj="";
	Hashtable<String, String> listaElementi;
	
	
	int i=0;
		try {
			// One table is reused for every document; each iteration overwrites all four keys
			// before serialising, so no values carry over. Because it is a Hashtable, any null
			// DocumentInfo field makes put throw NullPointerException.
			listaElementi= new Hashtable<String, String>();
			if (listaDoc ==null) {
				LOG.debug("Lista debug nulla");
				throw new Exception("Lista documenti nulla");
			}
			if (listaDoc.size()>0){
				for (i=0; i<listaDoc.size(); i++){
					listaElementi.put("DOC_description", listaDoc.get(i).description);
					listaElementi.put("DOC_fileExtension", listaDoc.get(i).fileExtension);
					listaElementi.put("DOC_fileName", listaDoc.get(i).fileName);
					listaElementi.put("DOC_mimeType", listaDoc.get(i).mimeType);
					// An empty myObj marks the first element; each later element is prefixed with
					// ", ".
					if (myObj.equalsIgnoreCase("")){
						myObj = jsonObjects.getJsonSOP(listaElementi);
					}
					else{
						myObj = new StringBuilder(myObj).append(", ").append(jsonObjects.getJsonSOP(listaElementi)).toString();
					}
				
				}
				// Example: two documents give var documenti = {"docObj":[{...}, {...}]};
				myObj = new StringBuilder("var documenti = {\"docObj\":[").append(myObj).append("]};").toString();
			}
			else{
				// An empty list still yields a defined variable, set to an empty string.
				myObj = "var documenti = \"\";";
			}
			
			if (insertReport){
				myObj = new StringBuilder(myObj).append("\nvar bolIncludeReport = true;").toString();
			}
			else{
				myObj = new StringBuilder(myObj).append("\nvar bolIncludeReport = false;").toString();
			}
			
			
			LOG.debug(new StringBuilder("Output String  ").append(myObj).toString());
			outStream.write(myObj.getBytes());
			
		} catch (Exception ex) {
			// Rethrows the caught exception unchanged, so callers see the original type.
			throw ex;	
		}
	}

}
