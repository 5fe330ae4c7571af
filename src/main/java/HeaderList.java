/*
 * Keeps header names and values in two parallel lists that addHeader always grows together, so one
 * index reads a matching pair; duplicate names are kept in order.
 */
import java.util.ArrayList;

/**
 *
 * Ordered name/value pairs sent as HTTP request headers.
 *
 */
public class HeaderList {

	private ArrayList names = new ArrayList();
	private ArrayList values = new ArrayList();

	public void addHeader(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public int size() {
		return names.size();
	}

	public String getName(int index) {
		return (String) names.get(index);
	}

	public String getValue(int index) {
		return (String) values.get(index);
	}
}
