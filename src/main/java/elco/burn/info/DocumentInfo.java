/*
 * Holds a document's description, file name, extension and MIME type.
 */
package elco.burn.info;

public class DocumentInfo {
	public String description;
	public String fileExtension;
	public String fileName;
	public String mimeType;
}
