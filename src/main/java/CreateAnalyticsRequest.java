import java.io.IOException;

class CreateAnalyticsRequest extends DefaultTask {

	 private String analyticType;
	 private String analyticData;
	 
	private final BootloaderUpdater session;

	public CreateAnalyticsRequest (BootloaderUpdater session, String name, VersionHeaders v, TimeoutHandler threadHandler){
        super(name,threadHandler);
        this.session = session;
        version = v;
	}
	
		public void sendRequest (String at,  String analyticsData) throws IOException
	{
		 this.analyticType = at;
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
