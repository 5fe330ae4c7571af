/**
 * Reads a player status register, returning 0 if no configuration instance exists.
 */
public class PsrAccess {
  public PsrAccess() {
  }

  public static int readPsr(int index) {
    BdVideoConfig config = BdVideoConfig.getInstance();
    return config != null ? config.getPSR(index) : 0;
  }
}
