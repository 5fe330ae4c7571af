/*
 * Lazily created singleton that reads a properties file under the disc's virtual file system root
 * and serves typed settings from it, with caller-supplied defaults. The constructor builds the
 * path and loads the file once. Every getter goes through getString, which calls ensureLoaded
 * first, so properties is never null when read. A missing or unreadable file leaves an empty
 * Properties, so every lookup then returns its default.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BootConfig {

	private static BootConfig instance = null;
	private String bootPath;
	private Properties properties;

	public static BootConfig getInstance() {
      if (instance == null) {
         instance = new BootConfig();
      }
      return instance;
   }

	private BootConfig () {
		this ("88888");
	}

	private  BootConfig  (String orgid) {
		this.bootPath = buildBootPath(orgid);
		ensureLoaded();
	}

	public boolean isTrackingEnabled() {
		return getBoolean("trackingEnabled", true);
	}

	public int getPrerollCounterGpr() {
		return getInt("pCounterGPR", 889);
	}

	public int getUpdaterCounterGpr() {
		return getInt("uCounterGPR", 890);
	}

	public boolean getBoolean(String property, boolean defaultValue) {
		try {
			String value = getString(property);
			if (value == null) {
				return defaultValue;
			} else {
                // Any value other than true, in any letter case, yields false rather than the
                // default; for example "yes" gives false.
                return "true".equalsIgnoreCase(value);
             }

		}
		catch (Exception ex) { }
		return defaultValue;
	}

	public int getInt(String property, int defaultValue) {
		try {
			// A missing key gives null, and Integer.parseInt(null) throws NumberFormatException,
			// so a missing value and a non-numeric one such as "12a" both fall back to the
			// default; values arrive trimmed, so " 42 " parses as 42.
			return Integer.parseInt(getString(property));
		}
		catch (Exception ex) { }
		return defaultValue;
	}

	/**
	 * Gets the string property
	 */
	public String getString(String property) {
		return getString(property,null);
	}

	/**
	 * Gets the string property
	 */
	public  String getString(String property, String defaultValue) {

		try {
			ensureLoaded();
			String val = properties.getProperty(property);

			if (val == null) {
				return defaultValue;
			} else {
				return val.trim();
			}
		}
		catch (Exception ex) { }

		return defaultValue;
	}

	/**
	 * Ensures the properties are loaded
	 */
	private void ensureLoaded() {
		if (properties != null) {
			return;
		}

		properties = new Properties();

		loadFile();
	}

	/**
	 * Parses the file
	 */
	private void loadFile() {
		try {
			FileInputStream inStream = new FileInputStream(this.bootPath);
			try {
				properties.load(inStream);
			} finally {
				inStream.close();
			}
		} catch (Exception ex) {

			ex.printStackTrace();

		}
	}

	private String buildBootPath(String orgid) {
		StringBuffer sb = new StringBuffer();
		// The result is <vfs root>/BDMV/JAR/<orgid>/boot.properties, joined with the platform
		// separator.
		sb.append (BluRayCapabilities.getVfsRootFile().getAbsolutePath() );
		sb.append (File.separator);
		sb.append ("BDMV");
		sb.append (File.separator);
		sb.append ("JAR");
		sb.append (File.separator);
		sb.append (orgid);
		sb.append (File.separator);
		sb.append ("boot.properties");

		return sb.toString();
	}
}
