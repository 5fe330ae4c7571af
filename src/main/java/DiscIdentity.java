/*
 * Supplies disc and organization identifiers as hex or UUID-style strings, plus lenient number
 * parsing. The public static fields, when set, take precedence. Otherwise the disc ID comes from
 * the disc manager, and the organization ID comes from four bytes of the certificate file, cached
 * after the first successful read.
 */
import java.io.File;
import java.io.RandomAccessFile;

import org.bluray.ti.DiscManager;

/**
 *
 * Provides the disc ID and the organization ID read from the content certificate.
 *
 */
public class DiscIdentity {

	public static String discId;

	public static String organizationId;
	private static String fileOrganizationId;

	public static int parseIntOrDefault(String intAsString, int defaultValue) {
		try {
			return Integer.parseInt(intAsString);
		} catch (Exception e) {
			LogFacade.log("Exception parsing " + intAsString + " as int. Returning default value, "+defaultValue, 200);
			return defaultValue;
		}
	}

	public static long parseLongOrDefault(String longAsString, long defaultValue) {
		try {
			return Long.parseLong(longAsString);
		} catch (Exception e) {
			LogFacade.log("Exception parsing " + longAsString + " as long. Returning default value, "+defaultValue, 200);
			return defaultValue;
		}
	}
	
	public static String formatUuid(String uuid) {

		// Strings shorter than 32 characters are left-padded with zeros, so "ABC" becomes 29 zeros
		// followed by ABC; characters past the 32nd are dropped by the final substrings.
		if (uuid.length() < 32) {
			char[] chars = new char[32];
			for (int i = 0; i < 32; i++) {
				int offset = 32 - uuid.length();
				if (i < offset) {
					chars[i] = '0';
				} else {
					chars[i] = uuid.charAt(i - offset);
				}
			}
			uuid = new String(chars);
		}
		// Splits the 32 characters into groups of 8, 4, 4, 4 and 12 joined by dashes.
		return new StringBuffer().append(uuid.substring(0, 8)).append("-").append(uuid.substring(8, 12)).append("-").append(uuid.substring(
				12, 16)).append("-").append(uuid.substring(16, 20)).append("-").append(uuid.substring(20, 32)).toString();
	}

	public static String formatUuid(byte[] id) {
		return formatUuid(toHex(id));
	}

	public static String formattedDiscId() {
		return formatUuid(rawDiscId());
	}

	public static String rawDiscId() {
		if (discId != null) return discId;
		return DiscManager.getDiscManager().getCurrentDisc().getId();
	}

	public static String organizationId() {
		if (organizationId != null) return organizationId;
		if (fileOrganizationId != null) return fileOrganizationId;

		try {
			StringBuffer path = new StringBuffer();
			path.append(System.getProperty("bluray.vfs.root"));
			path.append(File.separator);
			path.append("CERTIFICATE");
			path.append(File.separator);
			path.append("id.bdmv");
			RandomAccessFile content = new RandomAccessFile(path.toString(), "r");
			byte[] orgIdBytes = new byte[4];
			try {
				// The organization ID is taken from the four bytes starting at offset 40 of the
				// certificate file.
				content.seek(40L);
				content.read(orgIdBytes);
			} finally {
				content.close();
			}
			fileOrganizationId = toHex(orgIdBytes).toLowerCase();
			return fileOrganizationId;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure eight zeros are returned and nothing is cached, so the next call tries
			// the file again.
			return "00000000";
		}
	}

	public static String toHex(byte[] bytes) {

		StringBuffer hexstr = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Every byte becomes exactly two upper-case hex digits, for example 0x0A gives "0A"
			// and -1 gives "FF".
			if (unsignedByte(bytes[i]) < 16) {
				hexstr.append('0');
			}
			hexstr.append(Integer.toHexString(DiscIdentity.unsignedByte(bytes[i])).toUpperCase());
		}
		return hexstr.toString();
	}

	private static int unsignedByte(byte b) {
		return b & 0xFF;
	}
}
