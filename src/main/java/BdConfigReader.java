/*
 * Reads the disc's config.xml from a fixed folder under the virtual file system root and keeps its
 * text in memory so it can be embedded in outgoing requests.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 *
 * Adds BD Config.xml to requests.
 *
 */
public class BdConfigReader {

	private String config;
	public BdConfigReader() {
	}


	public String getConfig() {
		// Only a successful read is cached; after a failure an empty string is returned and the
		// file is read again on the next call.
		if (config != null) return config;
		try {

			BufferedReader rd = new BufferedReader(new FileReader(getConfigPath()));
			try {
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = rd.readLine()) != null) {
					// Line breaks are dropped, so consecutive lines are joined with nothing
					// between them.
					sb.append(line);
				}
				config = sb.toString();
				return config;
			} finally {
				rd.close();
			}
		} catch (Exception e) {
			LogFacade.logException(e,true);
			return "";
		}
	}

	private String getConfigPath() {
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("bluray.vfs.root"));
		path.append(File.separator);
		path.append("BDMV");
		path.append(File.separator);
		path.append("JAR");
		path.append(File.separator);
		path.append("99999");
		path.append(File.separator);
		path.append("config.xml");
		return path.toString();
	}
}
