/*
 * Parses the host file on the first lookup and then answers hosts by index from the cached list.
 */
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * Reads a list of hosts from a file.
 * 
 */
public class HostResolver {

	private File file;
	private HostCollector hostList;
	private ArrayList hostEntries;

	public HostResolver(String configPath) {
		file = new File(configPath);
		hostList = new HostCollector();
	}

	public String getHost(int hostIndex) throws IOException {
		if (hostEntries == null) hostEntries = readHosts();
		// An index past the end yields an empty string instead of an exception; a negative index
		// still throws.
		String host = hostIndex < hostEntries.size() ? (String) hostEntries.get(hostIndex) : null;
		if (host == null) return "";
		return host;
	}

	public ArrayList readHosts() throws IOException {
		TextLoader.load(file, hostList);
		return hostList.getHosts();
	}

	public String getFirstHost() throws IOException {
		return getHost(0);
	}
}
