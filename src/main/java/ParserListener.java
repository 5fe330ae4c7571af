/**
 *
 * Content handler interface used with <code>TextLoader</code>.
 * 
 */
public interface ParserListener {
	
	// called on opening tag
	void setCurrentElement(String tag);
	// called with tag value
	void handleText(String text);
	// called with attributes
	void handleAttribute(String tag, String value);
	// called on closing tag
	void handleEndElement(String tag);
	
	/**
	 * Handlers without a status of their own, like HostCollector, return 0 and empty strings.
	 */
	int getStatusId();
	
	String getStatusCode();
	
	String getStatusType();
}
