/**
 * One file entry of an update answer: its uri, its size in bytes as text,
 * its local storage path, and whether it is a zip file, the BUMF or the BUSF.
 */
public class MetaData {

	private String uri;
	/**
	 * Kept as text. The answer handler counts a size that is no number as 0.
	 */
	private String fileSize;
	private String localPath;
	/**
	 * The three flags are independent; a plain resource file has none set.
	 */
	private boolean zip;
	private boolean bumf;
	private boolean busf;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean isZip() {
		return zip;
	}

	public void setZip(boolean zip) {
		this.zip = zip;
	}

	public boolean isBumf() {
		return bumf;
	}

	public void setBumf(boolean bumf) {
		this.bumf = bumf;
	}

	public boolean isBusf() {
		return busf;
	}

	public void setBusf(boolean busf) {
		this.busf = busf;
	}
}
