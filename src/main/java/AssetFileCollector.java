/*
 * Collects the files named by the name attribute of BUDAFile elements, resolved against the
 * binding unit root, while the last asset element seen was not ProgressiveAsset. Names that
 * resolve outside that root are dropped. The status methods return fixed empty values.
 */
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AssetFileCollector extends StatusResponseHandler {
  private String assetType;
  private String baseDir = BluRayCapabilities.getBindingUnitRoot();
  private ArrayList collectedFiles = new ArrayList();
  private boolean progressive;

  public AssetFileCollector() {
  }

  public void setCurrentElement(String element) {
    this.assetType = element;
    // Only these two element names change the flag, so it carries over to the BUDAFile elements
    // that follow.
    if (this.assetType.equalsIgnoreCase("ProgressiveAsset")) {
      this.progressive = true;
    } else if (this.assetType.equalsIgnoreCase("Asset")) {
      this.progressive = false;
    }

  }

  public void handleText(String code) {
  }

  public void handleAttribute(String name, String value) {
    if (this.assetType.equals("BUDAFile") && name.equals("name") && !this.progressive) {
      File file = new File(this.baseDir, value);
      if (this.isInsideBaseDir(file)) {
        this.collectedFiles.add(file);
      }
    }

  }

  private boolean isInsideBaseDir(File file) {
    try {
      String base = new File(this.baseDir == null ? "" : this.baseDir).getCanonicalPath();
      // The trailing separator stops a sibling such as /root2 from matching /root, and rejects the
      // root itself. A value of ../x resolves outside the root and is dropped, as is any path
      // whose canonical form throws.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      String path = file.getCanonicalPath();
      return path.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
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

  /**
   * Returns the collector's own list, so later additions show up in it and changes made by the
   * caller affect this collector.
   */
  public ArrayList getFiles() {
    return this.collectedFiles;
  }
}
