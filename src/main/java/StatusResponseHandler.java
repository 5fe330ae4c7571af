/**
 * Parser callback that captures the statusCode element of a response: its text becomes statusCode,
 * and its id and type attributes become statusId and statusType. The parser must call
 * setCurrentElement before the text and attributes arrive. An id that cannot be parsed gives 100,
 * the same value as before any response.
 */
public class StatusResponseHandler implements ParserListener 
{
	protected int statusId = 100;
	protected String currentElement = "";
	protected String statusCode = "", statusType = "";

	public StatusResponseHandler()
	{
		super();
	}
	
	public void setCurrentElement(String s)
	{
		this.currentElement = s;
	}
	
	public void handleText(String val)
	{
		if (currentElement.equals("statusCode"))
			statusCode = val;	
	}
	
	public void handleAttribute(String name, String val)
	{
		if (currentElement.equals("statusCode"))
		{		
			if(name.equals("id"))
	        	statusId = DiscIdentity.parseIntOrDefault(val, 100);
			else if (name.equals("type"))
	        	statusType = val;
		}
		
	}
	public void handleEndElement (String val) {}
		
	public int getStatusId()
	{
		return statusId;
	}
	
	public String getStatusCode()
	{
		return statusCode;
	}

	public String getStatusType()
	{
		return statusType;
	}

}
