import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * Posts a request to a BD-Live service and reads its answer.
 *
 */
public class HttpClient {

	private HttpURLConnection connection;

	/**
	 * Posts the body with the headers.
	 *
	 * @return the HTTP status of the answer
	 */
	public int sendToUrl(String url, HeaderList headers, String body) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		for (int i = 0; i < headers.size(); i++) {
			connection.setRequestProperty(headers.getName(i), headers.getValue(i));
		}
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return connection.getResponseCode();
	}

	public Reader getReader() throws IOException {
		return new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
	}
}
