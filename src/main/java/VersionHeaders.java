/*
 * Builds the header set sent with each service request: identity headers followed by three version
 * headers. With no initial headers on a profile 2 player, it adds disc, organization and protocol
 * headers, plus player and volume IDs from the capability layer, or zero UUIDs when capabilities
 * are unsupported. Otherwise it copies the initial headers unchanged. Versions are read from
 * properties entries inside a jar in the disc's JAR folder and default to "unknown".
 */
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 *
 * Appends bootloader, core, and framework version
 * info to any outgoing request.
 *
 */
public class VersionHeaders extends HeaderList {

	private String bootloaderVersion;
	private String frameworkVersion;
	private String coreVersion;

	public VersionHeaders(HeaderList initialHeaders, String jarName, String bootloaderFilename) {
		// An empty list on a player without profile 2 gets no identity headers at all, only the
		// version headers.
		if (initialHeaders.size() == 0 && BluRayCapabilities.isProfile2Supported()) {
			addHeader("Disc-Id", DiscIdentity.formattedDiscId());
			addHeader("Organization-Id", DiscIdentity.organizationId());
			addHeader("Protocol-Id", "4");
			if (BluRayCapabilities.isCapabilitySupported()) {

				addHeader("Player-Id", BluRayCapabilities.getDeviceBindingId());
				addHeader("Volume-Id", BluRayCapabilities.getVolumeId());
				addHeader("PMSN", BluRayCapabilities.getPmsnEncoded());

				addHeader("Unformatted-Disc-Id", DiscIdentity.rawDiscId());
				addHeader("Unformatted-Player-Id", BluRayCapabilities.getDeviceBindingIdEncoded());
				addHeader("Unformatted-Volume-Id", BluRayCapabilities.getVolumeIdEncoded());
			} else {

				addHeader("Player-Id", "00000000-0000-0000-0000-000000000000");
				addHeader("Volume-Id", "00000000-0000-0000-0000-000000000000");
				// PMSN is sent as the literal text "null" when capabilities are unsupported.
				addHeader("PMSN", "null");

				addHeader("Unformatted-Disc-Id", "00000000-0000-0000-0000-000000000000");
				addHeader("Unformatted-Player-Id", "00000000-0000-0000-0000-000000000000");
				addHeader("Unformatted-Volume-Id", "00000000-0000-0000-0000-000000000000");

			}
		} else {
			for (int i = 0; i < initialHeaders.size(); i++) {
				addHeader(initialHeaders.getName(i), initialHeaders.getValue(i));
			}
		}

		// Versions are loaded after the identity headers, so the three version headers always come
		// last.
		loadVersions(jarName, bootloaderFilename);

		addHeader("Bootloader-Version", bootloaderVersion);
		addHeader("BDLiveFramework-Version", frameworkVersion);
		addHeader("Core-Version", coreVersion);
	}

	private void loadVersions(String jarName, String bootloaderFilename) {
		bootloaderVersion = "unknown";
		frameworkVersion = "unknown";
		coreVersion = "unknown";
		try {
			// The .jar suffix is added only if missing, so "boot" becomes "boot.jar".
			if (!jarName.endsWith(".jar")) jarName = jarName + ".jar";
			loadBootloaderVersion(jarName, bootloaderFilename);
			loadFrameworkVersion(jarName);
		} catch (IOException ioex) {
			// If reading the bootloader version throws, the framework and core versions are not
			// attempted and stay "unknown".
			ioex.printStackTrace();

		}
	}

	private void loadFrameworkVersion(String jarName) throws IOException {
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("bluray.vfs.root"));
		path.append(File.separator);
		path.append("BDMV");
		path.append(File.separator);
		path.append("JAR");
		File jar = new File(path.toString(), jarName);
		if (!jar.exists()) {
			LogFacade.log("Failed to read framework version from jar file.  Could not find file " + jarName, 200);
			return;
		}
		JarFile bootloader = new JarFile(jar);
		try {
			// Framework and core versions come from two separate entries of the same jar; a
			// missing entry leaves that version "unknown".
			JarEntry properties = bootloader.getJarEntry("bdlive.version");
			if (properties != null) {
				frameworkVersion = readVersion(bootloader, properties);
			}

			properties = bootloader.getJarEntry("core.version");
			if (properties != null) {
				coreVersion = readVersion(bootloader, properties);
			}
		} finally {
			bootloader.close();
		}
	}

	private void loadBootloaderVersion(String jarName, String bootloaderFilename) throws IOException {
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("bluray.vfs.root"));
		path.append(File.separator);
		path.append("BDMV");
		path.append(File.separator);
		path.append("JAR");
		File jar = new File(path.toString(), jarName);
		if (!jar.exists()) {
			LogFacade.log("Failed to read bootloader version from jar file.  Could not find file " + jarName, 200);
			return;
		}
		JarFile bootloader = new JarFile(jar);
		try {
			// The bootloader version entry is named by the caller rather than fixed.
			JarEntry properties = bootloader.getJarEntry(bootloaderFilename);
			if (properties != null) {
				bootloaderVersion = readVersion(bootloader, properties);
			}
		} finally {
			bootloader.close();
		}
	}
	private String readVersion(JarFile bootloader, JarEntry properties) throws IOException {
		Properties props = new Properties();
		props.load(bootloader.getInputStream(properties));
		String release = (String) props.get("release.number");
		String version = (String) props.get("version.number");
		// Joins the release and version numbers with a dot, so 2 and 5 give "2.5"; a missing key
		// shows up as "null" in the result.
		return new StringBuffer().append(release).append(".").append(version).toString();
	}
}
