/*
 * Copies a file's bytes to another path in 8 KB chunks, creating the target's parent folders
 * first.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * Copies a file, making the target's folder. A missing source copies nothing.
	 */
	public static void copyFile(File source, File target) throws IOException {
		if (!source.exists()) {
			LogFacade.log("Nothing to copy: " + source.getAbsolutePath() + " does not exist", 300);
			return;
		}
		// The path is made absolute first because a bare relative name such as "out.bin" has a
		// null parent.
		target.getAbsoluteFile().getParentFile().mkdirs();
		FileInputStream in = new FileInputStream(source);
		try {
			FileOutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				// The nested finally blocks close the output before the input, and still close the
				// input if opening the output fails.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
