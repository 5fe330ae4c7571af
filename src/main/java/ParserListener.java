/**
 *
 * Content handler interface used with <code>TextLoader</code>.
 * 
 */
public interface ParserListener {
	
	// called on opening tag
	void setCurrentElement(String tag);
	void setStatusCode(String statusCode);
	// called with attributes
	void handleAttribute(String tag, String value);
	// called with tag value
	void handleText(String text);
	
	int getStatusId();
	
	String getStatusCode();
	
	String getStatusType();
}
