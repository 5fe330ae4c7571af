/*
 * Reads player capability settings from system properties, player status registers through
 * BdVideoConfig, disc and device identifiers from the AACS online attribute classes, and storage
 * sizes from StorageManager. Each value comes back as a string, boolean or byte count.
 * isCapabilitySupported gates every identifier lookup: when the online capability property is not
 * YES, formatted IDs come back as the zero UUID placeholder and hex IDs as the literal text
 * "null". The public identifier methods catch exceptions from fetching and formatting, log them
 * and fall back to the same placeholders. The PMSN and the content certificate ID are each fetched
 * once and then kept in static caches shared by all callers.
 */
import com.aacsla.bluray.online.ContentAttribute;
import com.aacsla.bluray.online.DeviceAttribute;
import com.aacsla.bluray.online.MediaAttribute;

import java.io.File;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;

public class BluRayCapabilities {
	/**
	 * Holds the PMSN bytes once a fetch returns non-null; while it is null, each call fetches
	 * again.
	 */
	private static byte[] pmsnCache = null;

	/**
	 * Shares the caching rule of pmsnCache; obtainContentCertId also reads it for the
	 * device-binding gate.
	 */
	private static byte[] contentCertIdCache = null;

	/**
	 * Returns true only when the property equals YES, ignoring case. A missing property gives
	 * false, and a SecurityException while reading it is logged and also gives false. It is
	 * re-read on every call.
	 */
	public static boolean isCapabilitySupported() {
		try {
			String value = System
					.getProperty("aacs.bluray.online.capability");

			LogFacade
					.log(
							"System property aacs.bluray.online.capability = "
									+ value, 400);

			return "YES".equalsIgnoreCase(value);
		} catch (SecurityException e) {
			LogFacade.logException(e, false);
		}
		return false;
	}

	/**
	 * Returns the raw property value, or "not supported" when it is unset or a SecurityException
	 * blocks reading it.
	 */
	public static String getMcCapability() {
		try {
			String value = System
					.getProperty("aacs.bluray.mc.capability");

			return value != null ? value : "not supported";
		} catch (SecurityException e) {
		}
		return "not supported";
	}

	/**
	 * Register 20 maps to a letter: 1 gives "A", 2 gives "B", and any other value, including 0 or
	 * a negative one, gives "C".
	 */
	public static String getRegionCode() {
		BdVideoConfig bdvc = BdVideoConfig.getInstance();
		int psr20 = bdvc.getPSR(20);
		if (psr20 == 1)
			return "A";
		if (psr20 == 2) {
			return "B";
		}
		return "C";
	}

	public static String getPsr18Code() {
		return psrToString(BdVideoConfig.getInstance().getPSR(18), 3);
	}

	public static String getPsr16Code() {
		return psrToString(BdVideoConfig.getInstance().getPSR(16), 3);
	}

	public static String getPsr17Code() {
		return psrToString(BdVideoConfig.getInstance().getPSR(17), 3);
	}

	/**
	 * Unlike the other register codes, this one is turned into two characters instead of three.
	 */
	public static String getPsr19Code() {
		return psrToString(BdVideoConfig.getInstance().getPSR(19), 2);
	}

	/**
	 * Turns the low bytes of the value into characters, most significant first. With bytes 3,
	 * 0x656E67 gives 'e', 'n', 'g', so "eng"; with bytes 2 or less only the middle and low bytes
	 * are used, so the same value gives "ng". A zero byte becomes a NUL character and is kept.
	 */
	private static String psrToString(int psr, int bytes) {
		StringBuffer sb = new StringBuffer(bytes);
		if (bytes > 2) {
			int highByte = (psr & 0xFF0000) >>> 16;
			sb.append((char) highByte);
		}
		int middleByte = (psr & 0xFF00) >>> 8;
		sb.append((char) middleByte);
		int lowByte = psr & 0xFF;
		sb.append((char) lowByte);

		return sb.toString();
	}

	/**
	 * Unlike isCapabilitySupported, this comparison is case-sensitive, so "yes" gives false.
	 */
	public static boolean isProfile2Supported() {
		String propValue = System.getProperty("bluray.profile.2");

		LogFacade.log("System property bluray.profile.2 = " + propValue,
				400);

		return "YES".equals(propValue);
	}

	public static File getVfsRootFile() {
		return new File(System.getProperty("bluray.vfs.root"));
	}

	public static String getVfsRootPath() {
		return System.getProperty("bluray.vfs.root");
	}

	public static String getBindingUnitRoot() {
		return System.getProperty("bluray.bindingunit.root");
	}

	public static String getLocalStorageLevel() {
		return System.getProperty("bluray.localstorage.level");
	}

	/**
	 * A missing property or "-1" means no VFS; any other value, "0" included, counts as supported.
	 */
	public static boolean isVfsSupported() {
		String strLevel = getLocalStorageLevel();

		if (strLevel == null) {
			return false;
		}
		if (strLevel.equals("-1")) {
			LogFacade.log("VFS is not supported", 200);
			return false;
		}

		return true;
	}

	public static boolean isLocalStorageLevelZero() {
		return "0".equals(getLocalStorageLevel());
	}

	/**
	 * Releases the ID only when online capability is on and either tracking is enabled or no
	 * content certificate ID is available. Because of short-circuit evaluation, the certificate ID
	 * is fetched, and cached, only when tracking is off. A refused condition, a null ID and a
	 * caught exception all give the zero placeholder.
	 */
	public static String getDeviceBindingId() {
		if ((isCapabilitySupported())
				&& ((BootConfig.getInstance().isTrackingEnabled()) || 
						(null == obtainContentCertId()))) {
			try {
				DeviceAttribute deviceAttribute = new DeviceAttribute();
				byte[] deviceBindingId = deviceAttribute.getDeviceBindingID();

				if (deviceBindingId == null) {
					return "00000000-0000-0000-0000-000000000000";
				}

				return DiscIdentity.formatUuid(deviceBindingId);
			} catch (Exception e) {
				LogFacade.log(e.getClass() + " " + e.getMessage(), 200);
			}
		}
		return "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Uses the same gate as getDeviceBindingId, but hex-encodes the bytes through
	 * DiscIdentity.toHex, and every fallback is the text "null".
	 */
	public static String getDeviceBindingIdEncoded() {
		if ((isCapabilitySupported())
				&& ((BootConfig.getInstance().isTrackingEnabled()) || 
						(null == obtainContentCertId()))) {
			try {
				DeviceAttribute deviceAttribute = new DeviceAttribute();
				byte[] deviceBindingId = deviceAttribute.getDeviceBindingID();

				if (deviceBindingId == null) {
					return "null";
				}

				return DiscIdentity.toHex(deviceBindingId);
			} catch (Exception e) {
				LogFacade.log(e.getClass() + " " + e.getMessage(), 200);
			}
		}
		return "null";
	}

	/**
	 * Only the capability property gates the volume ID; no tracking or certificate check applies.
	 */
	public static String getVolumeId() {
		if (isCapabilitySupported()) {
			try {
				MediaAttribute mAtb = new MediaAttribute();
				byte[] volumeId = mAtb.getVolumeID();

				if (volumeId == null) {
					return "00000000-0000-0000-0000-000000000000";
				}

				return DiscIdentity.formatUuid(volumeId);
			} catch (Exception e) {
				LogFacade.log(e.getClass() + " " + e.getMessage(), 200);
			}
		}
		return "00000000-0000-0000-0000-000000000000";
	}

	public static String getVolumeIdEncoded() {
		if (isCapabilitySupported()) {
			try {
				MediaAttribute mAtb = new MediaAttribute();
				byte[] volumeId = mAtb.getVolumeID();

				if (volumeId == null) {
					return "null";
				}

				return DiscIdentity.toHex(volumeId);
			} catch (Exception e) {
				LogFacade.log(e.getClass() + " " + e.getMessage(), 200);
			}
		}
		return "null";
	}

	public static String getPmsnEncoded() {
		if (isCapabilitySupported()) {
			try {
				byte[] pmsn = obtainPmsn();

				if (pmsn == null) {
					return "null";
				}

				return DiscIdentity.toHex(pmsn);
			} catch (Exception e) {
				LogFacade.log(e.getClass() + " " + e.getMessage(), 200);
			}
		}
		return "null";
	}

	/**
	 * Repeats the capability check so the cache is neither filled nor served while the capability
	 * is off. getPMSN is not wrapped here, so its exceptions reach the caller's catch block.
	 */
	private static byte[] obtainPmsn() {
		if (isCapabilitySupported()) {
			if (pmsnCache != null) {
				LogFacade.log("already obtained PMSN, returning that value.",
						300);
				return pmsnCache;
			}

			LogFacade.log("1st time obtaining PMSN", 300);

			MediaAttribute mAtb = new MediaAttribute();
			pmsnCache = mAtb.getPMSN();

			return pmsnCache;
		}

		return null;
	}

	public static String getContentCertIdEncoded() {
		if (isCapabilitySupported()) {
			try {
				byte[] contentCertId = obtainContentCertId();

				if (contentCertId == null) {
					return "null";
				}

				return DiscIdentity.toHex(contentCertId);
			} catch (Exception e) {
				LogFacade.log(e.getClass() + " " + e.getMessage(), 200);
			}
		}
		return "null";
	}

	/**
	 * getDeviceBindingId and getDeviceBindingIdEncoded call this as part of their gate as well as
	 * getContentCertIdEncoded, so one fetch serves all three.
	 */
	private static byte[] obtainContentCertId() {
		if (isCapabilitySupported()) {
			if (contentCertIdCache != null) {
				LogFacade.log(
						"already obtained content cert id, returning that value.",
						300);
				return contentCertIdCache;
			}

			LogFacade.log("1st time obtaining content cert id", 300);

			ContentAttribute cAtb = new ContentAttribute();
			contentCertIdCache = cAtb.getContentCertID();

			return contentCertIdCache;
		}

		return null;
	}

	/**
	 * A free space of 0 counts as no space, and the download must be strictly smaller: with 1000
	 * bytes free, 999 passes and 1000 fails.
	 */
	public static boolean hasFreeSpaceFor(long numBytesToDownload) {
		long numBytesFreeSpace = getBindingUnitFreeSpace();

		LogFacade.log("free space on disc = " + numBytesFreeSpace,
				300);
		LogFacade.log("# bytes to download = " + numBytesToDownload,
				300);

		return (numBytesFreeSpace != 0L)
				&& (numBytesToDownload < numBytesFreeSpace);
	}

	/**
	 * Compares against the total size of the binding unit area and ignores space already in use;
	 * equal sizes fail.
	 */
	public static boolean hasBindingUnitCapacity(long numBytesToDownload) {
		long numBytesTotalSpace = getBindingUnitTotalSpace();

		return numBytesTotalSpace > numBytesToDownload;
	}

	public static long getBindingUnitTotalSpace() {
		DataAreaInfo daInfo = StorageManager.getInstance()
				.getBindingunitDataAreaInfo();
		return daInfo.getTotalSpace();
	}

	public static long getBindingUnitFreeSpace() {
		DataAreaInfo daInfo = StorageManager.getInstance()
				.getBindingunitDataAreaInfo();
		return daInfo.getFreeSpace();
	}

	public static long getPersistentTotalSpace() {
		DataAreaInfo daInfo = StorageManager.getInstance()
				.getPersistentDataAreaInfo();
		return daInfo.getTotalSpace();
	}

	public static long getPersistentFreeSpace() {
		DataAreaInfo daInfo = StorageManager.getInstance()
				.getPersistentDataAreaInfo();
		return daInfo.getFreeSpace();
	}
}
