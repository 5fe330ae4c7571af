import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bluray.ti.DiscManager;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

/**
 * Handle update responses: collect the resource, BUMF and BUSF file entries, download
 * them, and request a VFS update with the downloaded files.
 */
public class UpdateResponseHandler extends StatusResponseHandler {
	protected final String uriAttr = "uri";
	protected final String fileSizeAttr = "fileSizeInBytes";
	protected final String localStorageAttr = "localStorage";
	protected ArrayList resourceEntries = new ArrayList();
	protected MetaData currentEntry;
	protected String appFolder;
	protected String discId;
	protected File bumfFile;
	protected File busfFile;
	protected int version;
	protected int extractionTimeout;
	/**
	 * Also used when targetTitle is absent or does not parse.
	 */
	protected int targetTitle = 0x01;
	protected FileDownloader downloader;
	
	/**
	 * Create a new elementary update response object.  The default folder
	 * and disc identifiers are used as keys.
	 * 
	 * @param extractionTimeout Milliseconds a download or an unzip may take; 0 for no timeout.
	 */
	public UpdateResponseHandler (int extractionTimeout) {
		this.extractionTimeout = extractionTimeout;
		appFolder = DiscIdentity.organizationId();
		discId = (DiscManager.getDiscManager().getCurrentDisc()).getId();
	}
	
	/**
	 * Respond to tag open events.  No events are actionable in the default 
	 * implementation.
	 * 
	 * @param qName An element tag name.
	 */
	public void onStartElement(String qName) {
		
	}
	
	/**
	 * Respond to tag name change events.  A new file entry is created for
	 * resourceFile, bumfFile and busfFile elements.
	 * 
	 * @param qName An element tag name.
	 */
	public void setCurrentElement(String qName) {
		currentElement = qName;
		// Each file element starts a new entry. Later attributes go to the most recent entry, so
		// file attributes must follow their element.
		if(currentElement.equals("resourceFile") || currentElement.equals("bumfFile") || currentElement.equals("busfFile")){
                    currentEntry = new MetaData();
                    resourceEntries.add(currentEntry);
		}
	}
	
	/**
	 * Respond to tag value events.  A value is a status code if the corresponding 
	 * "statusCode" tag has been found.
	 * 
	 * @param value A tag value.
	 */
	public void handleText(String value) {
		if(currentElement.equals("statusCode")) statusCode = value;
	}
	
	/**
	 * Respond to attribute name/value events.  The attribute values can be used to set the
	 * update version number, the update title, the ID of the statusCode tag, the type of the 
	 * status code tag, the download URL for a file, the file size and the storage location.
	 * 
	 * @param qName An attribute name.
	 * @param value An attribute value.
	 */
	public void handleAttribute(String qName, String value) {
		// Two separate chains. An element name matches at most one branch overall.
		if(currentElement.equals("update")) readUpdateAttribute(qName, value); else
		if(currentElement.equals("statusCode")) readIdAndType(qName, value);
		
		if(currentElement.equals("resourceFile")) readResourceAttribute(qName, value); else
		if(currentElement.equals("bumfFile")) readBumfAttribute(qName, value); else
		if(currentElement.equals("busfFile")) readBusfAttribute(qName, value);
	}
	
	/**
	 * Provide a subroutine that converts a name/value pair into a status ID or
	 * type attribute.
	 * 
	 * @param qName An attribute name.
	 * @param value An attribute value.
	 */
	protected void readIdAndType(String qName, String value) {
		// A non-numeric id becomes 0.
		if(qName.equals("id")) statusId = DiscIdentity.parseIntOrDefault(value, 0);
		if(qName.equals("type")) statusType = value;
	}
	
	/**
	 * Provide a subroutine that converts a name/value pair into a version number
	 * or title number attribute.
         * Note: If the targetTitle is missing or invalid, the default value 1 is used.
	 * 
	 * @param qName An attribute name.
	 * @param value An attribute value.
	 */
	protected void readUpdateAttribute(String qName, String value) {
		if(qName.equals("version")) 
                    version = DiscIdentity.parseIntOrDefault(value, 0);
		else if(qName.equals("targetTitle"))
                    targetTitle = DiscIdentity.parseIntOrDefault(value, 0x01);
	}
	
	/**
	 * Provide a subroutine that reads a resource file attribute.
	 * 
	 * @param qName An attribute name.
	 * @param value An attribute value.
	 */
	protected void readResourceAttribute(String qName, String value) {
		readFileAttribute(qName, value);
	}
	
	/**
	 * Provide a subroutine that converts a name/value pair into a download URL,
	 * a file size or a local storage path.
	 * 
	 * @param qName An attribute name.
	 * @param value An attribute value.
	 */
	protected void readFileAttribute(String qName, String value) {
		if(qName.equals(uriAttr)) 
                {
                    currentEntry.setUri(value);
                    // A case-sensitive suffix test without a dot: "pack.zip" and "pack.gzip" both
                    // match, "PACK.ZIP" does not.
                    if(value.endsWith("zip"))
                    {
                        LogFacade.log("Found zip file: " + value, 400);
                        currentEntry.setZip(true);
                    }
                }
                else if(qName.equals(fileSizeAttr)) 
                    currentEntry.setFileSize(value); 
                else if(qName.equals(localStorageAttr)) 
                    currentEntry.setLocalPath(value);
	}
	
	/**
	 * Provide a subroutine that marks the entry as the BUMF and reads its attribute.
	 * 
	 * @param qName An attribute name.
	 * @param value An attribute value.
	 */
	protected void readBumfAttribute(String qName, String value) {
                // Runs on every attribute of the element; repeats have no further effect.
                if(!currentEntry.isBumf())
                    currentEntry.setBumf(true);

		readFileAttribute(qName, value);
	}    
	
	/**
	 * Provide a subroutine that marks the entry as the BUSF and reads its attribute.
	 * 
	 * @param qName An attribute name.
	 * @param value An attribute value.
	 */
	protected void readBusfAttribute(String qName, String value) {
            
                if(!currentEntry.isBusf())
                    currentEntry.setBusf(true);
            
		readFileAttribute(qName, value);
	} 
	
	/**
	 * Retrieve the id of the last statusCode tag processed.

	 * @return An element id number.
	 */
	public int getStatusId() {
		return statusId;
	}
	
	/**
	 * Retrieve the contents of the last statusCode tag processed.
	 * 
	 * @return A status code.
	 */
	public String getStatusCode() {
		return statusCode;
	}
	
	/**
	 * Retrieve the type of the last statusCode tag processed.
	 * 
	 * @return A status type.
	 */
	public String getStatusType() {
		return statusType;
	}
	
	/**
	 * Return the total size of all resource files.
	 * 
	 * @return A file size in bytes.
	 */
	public long getTotalSize() {
		// Sums every entry, BUMF and BUSF included; unparsable sizes count as 0. For "1000", "abc"
		// and "2048" the total is 3048.
		long totalSize = 0;
		for(int i=0; i<resourceEntries.size(); i++){
			totalSize += DiscIdentity
				.parseLongOrDefault(((MetaData)resourceEntries.get(i)).getFileSize(), 0l);
		}
		return totalSize;
	}
	
	/**
	 * Start downloading all pending resource files.
	 * 
	 * @param listener A listener for download events.
	 */
	public void startDownload(ProgressListener listener, boolean appendDiscId) {
		downloadResources(listener, appendDiscId);
	}
        
        protected void downloadResources(ProgressListener listener, boolean appendDiscId) {
            LogFacade.log("UpdateResponseHandler downloadResources()",400);
            downloader = new FileDownloader(extractionTimeout);
            downloader.setListener(listener);
            String localPath = buildLocalPath(appendDiscId);

            Unzipper uz = new Unzipper(extractionTimeout, localPath);
            uz.setProgressListener(listener);            
            try {
                    int numEntries = resourceEntries.size();
                    for(int i=0; i<numEntries; i++) 
                    {
                        MetaData p = (MetaData) resourceEntries.get(i);
                        LogFacade.log("Downloading " + p.getUri(), 300);

                        // BUMF and BUSF destinations are recorded before their download, so they
                        // are set even if a later step fails.
                        File destination = new File(localPath, p.getLocalPath());
                        LogFacade.log("destination " + destination.getAbsolutePath(), 300);
                        
                            if(p.isBumf())
                                bumfFile = destination;
                            if(p.isBusf())
                                busfFile = destination;
                            
                        if(p.isZip()) // zip files
                        {

                                // A false result is reported as a timeout error, and the remaining
                                // entries are skipped.
                                if(!uz.unzipFromUrl(p))
                                {
                                    listener.onError(new Exception("File Unzip Timeout Reached."));
                                    return;
                                }
                        }
                        else
                        {
                            // A false result is treated as a cancel, and the remaining entries are
                            // skipped.
                            if(!downloader.download(p.getUri(), destination)) 
                            {
                                listener.onCancel();
                                return; // exit on cancel.
                            }
                        }
                    }

                    // Reached only after every entry succeeded; an exception from any step,
                    // including this call, goes to onError.
                    listener.onComplete();

            } catch(Exception e) {
                    listener.onError(e);
            }
	}
	
    public void saveBumfTo(String newBumfName) throws IOException {
    	// Writes under the disc-id folder and needs a prior download that set bumfFile.
    	FileUtil.copyFile(bumfFile, new File(buildLocalPath(true), newBumfName));
    }
	
    public void saveBusfTo(String newBusfName) throws IOException {
    	FileUtil.copyFile(busfFile, new File(buildLocalPath(true), newBusfName));
    }	
	
	/**
	 * Cancel a download in progress.
	 */
	public void cancelDownload() {
		// downloader exists only after startDownload has been called.
		downloader.stopDownloading();
	}
	
	/**
	 * Build a string containing the current default update directory path.  An overloaded
	 * protected method can be used to add, remove, or modify path elements.
	 * 
	 * @param appendDiscId A flag that enables the disc identification token to be 
	 * appended to the file path.
	 * @return A directory path.
	 */
	protected String buildLocalPath(boolean appendDiscId) {
		StringBuffer buffer = new StringBuffer();
		
		// For root "/bu", app folder "org" and disc id "d1", gives "/bu/org/d1", or "/bu/org"
		// without the disc id.
		buffer.append(BluRayCapabilities.getBindingUnitRoot());
		buffer.append(File.separator);
		buffer.append(appFolder);
		
		if(appendDiscId){
			buffer.append(File.separator);
			buffer.append(discId);
		}
		
		return buffer.toString();
	}
	
	/**
	 * Check the downloaded files and request a VFS update with the BUMF and BUSF.
	 */
	public void requestUpdate() throws PreparingFailedException {
		try {
			// Verification only logs; its failure is printed and the update is still requested.
			verifyFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		LogFacade.log("Request Updating", 300);
		LogFacade.log("bumf path "+ bumfFile.getAbsolutePath(), 400);
		LogFacade.log("busf path "+ busfFile.getAbsolutePath(), 400);
		// Both bumfFile and busfFile must have been set, so the response needs both a bumfFile and
		// a busfFile element.
		VFSManager.getInstance().requestUpdating(bumfFile.getAbsolutePath(), busfFile.getAbsolutePath(), true);
	}
	
	/**
	 * Check for any assets specified in the BUMF file and log those that are missing.
	 * 
	 * @throws IOException If reading the BUMF file fails.
	 */
	protected void verifyFiles() throws IOException {
		AssetFileCollector coll = new AssetFileCollector();		
		TextLoader.load(bumfFile, coll);
		
		ArrayList assets = coll.getFiles();
		for(int i=0;i<assets.size();i++) {
			File asset = (File)assets.get(i);
			if(!asset.exists()) {
				String path = asset.getAbsolutePath();
				String vfs = new File(BluRayCapabilities.getBindingUnitRoot()).getAbsolutePath();
				// Strips the binding-unit root for the log. For root "/bu" and asset
				// "/bu/org/a.m2ts", this logs "/org/a.m2ts".
				path = path.substring(vfs.length());
				LogFacade.log(path + " does not exist!", 200);
			}
		}
	}
	

}
