/*
 * Parser listener that keeps the text of every element named host, matched in any letter case, in
 * document order; it reports no status.
 */
import java.util.ArrayList;

/**
 *
 * Collects host elements.
 *
 */
public class HostCollector extends StatusResponseHandler {

	private String tagName;
	private ArrayList hosts = new ArrayList();

	public HostCollector() {
	}

	public void setCurrentElement(String tagName) {
		this.tagName = tagName;
	}

	public void handleText(String data) {
		// setCurrentElement must run before any text arrives.
		if (tagName.equalsIgnoreCase("host")) {
			hosts.add(data);
		}
	}

	public void handleAttribute(String name, String value) {
	}

	public int getStatusId() {
		return 0;
	}

	public String getStatusCode() {
		return "";
	}

	public String getStatusType() {
		return "";
	}

	public ArrayList getHosts() {
		return hosts;
	}
}
