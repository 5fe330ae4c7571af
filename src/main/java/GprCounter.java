/**
 * Keeps two counters, each capped at 127, inside one general-purpose register. The constructor
 * splits the register into four bytes. Each increment raises byte 3, or byte 2, which
 * getVfsUpdateCount reads, and then writes all four bytes back at once. Bytes 0 and 1 pass through
 * unchanged. Example: register 0x00000305 gives an update count of 3.
 */
public class GprCounter {
  private int gprIndex;
  private byte[] registerBytes;

  public GprCounter(int index) {
    gprIndex = index;
    int value = BdVideoConfig.getInstance().getGPR(index);
    registerBytes = decodeRegister(value);
  }

  public int getVfsUpdateCount() {
    return registerBytes[2];
  }

  public int incrementCallCount() {
    registerBytes[3] = (byte)Math.min(registerBytes[3] + 1, 127);
    saveRegister();
    return registerBytes[3];
  }

  public int incrementVfsUpdateCount() {
    registerBytes[2] = (byte)Math.min(registerBytes[2] + 1, 127);
    saveRegister();
    return registerBytes[2];
  }

  private void saveRegister() {
    int value = encodeRegister(registerBytes);
    BdVideoConfig.getInstance().setGPR(gprIndex, value);
  }

  // Packs four bytes (big-endian) into a register value
  private static int encodeRegister(byte[] bytes) {
    return (bytes[0] << 24) + ((bytes[1] & 255) << 16) + ((bytes[2] & 255) << 8) + (bytes[3] & 255);
  }

  // Splits a register value into four bytes (big-endian)
  private static byte[] decodeRegister(int value) {
    return new byte[]{(byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
  }
}
