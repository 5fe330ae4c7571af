import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.bluray.system.RegisterAccess;

/**
 * Reads and writes the player status registers (PSR) and general purpose
 * registers (GPR), and opens network streams.
 */
public class BdVideoConfig {
  /**
   * Created on first use. getInstance is synchronized, so all threads share one instance.
   */
  private static BdVideoConfig instance;

  public static synchronized BdVideoConfig getInstance() {
    if (instance == null) {
      instance = new BdVideoConfig();
    }
    return instance;
  }

  /**
   * Each call passes the index straight to the platform's RegisterAccess.
   */
  public int getPSR(int index) {
    return RegisterAccess.getInstance().getPSR(index);
  }

  public int getGPR(int index) {
    return RegisterAccess.getInstance().getGPR(index);
  }

  public void setGPR(int index, int value) {
    RegisterAccess.getInstance().setGPR(index, value);
  }

  public static InputStream openStream(URL url) throws IOException {
    return url.openStream();
  }
}
