/*
 * Sends one analytics record through the DefaultTask request machinery. sendRequest stores the
 * type and data, then calls sendMessage with a StatusResponseHandler. appendFeature reads those
 * stored fields when it writes the feature element into requestXml, so they must be set first.
 */
import java.io.IOException;

class CreateAnalyticsRequest extends DefaultTask {

	 private String analyticType;
	 private String analyticData;
	 
	private final BootloaderUpdater session;

	public CreateAnalyticsRequest (BootloaderUpdater session, String host, VersionHeaders versionHeaders, TimeoutHandler timeoutHandler){
        super(host,timeoutHandler);
        this.session = session;
        version = versionHeaders;
	}
	
		public void sendRequest (String analyticType,  String analyticsData) throws IOException
	{
		 // Kept in fields because appendFeature takes no parameters.
		 this.analyticType = analyticType;
		 this.analyticData = analyticsData;

			sendMessage (new StatusResponseHandler());
	}

public void appendFeature ()
	{
		requestXml.append ( "<feature type=\"Analytics\" typeId=\"27\" action=\"CreateAnalytics\">" ) ;
		requestXml.append( "<dataXml>" );
		requestXml.append ( "<analyticType>" ) ;
		requestXml.append ( analyticType ) ;
		requestXml.append ( "</analyticType>" ) ;
		requestXml.append ( "<analyticData>" ) ;
		requestXml.append ( analyticData ) ;
		requestXml.append ( "</analyticData>" ) ;
		requestXml.append ( "</dataXml>" ) ;
	}

}
