/*
 * Line sink that writes each line with a newline to a file and flushes after every line. The file
 * sits in a directory built from the bluray.bindingunit.root property, a unit id read from
 * CERTIFICATE/id.bdmv, and the current disc's id; the directory is created when missing. If
 * opening fails, the writer stays null and write and close do nothing.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.bluray.ti.DiscManager;

public class FileLogSink implements LineSink {

	private FileWriter writer;

	/**
	 * Creates a file log
	 */
	public FileLogSink(String file, boolean append) { 		 
		open(file,append);
	}

	public void write(String line) {
		try {
			if (writer != null) {
				writer.write(line);
				writer.write("\n");
				// Flushing each line means lines already written reach the file even if close is
				// never called.
				writer.flush();
			}			
      } catch (Exception ex) {
    	  ex.printStackTrace();
            } 
	}

	public void close() {
    	try {
			if (writer != null) {
				writer.close();
				// Clearing the writer makes a second close, and any later write, a no-op.
				writer = null;
			}			
      } catch (IOException ex) {
            ex.printStackTrace();
      } 
	}
	
	private void open(String subfile, boolean append) {
    	try {
    		
    		String id = DiscManager.getDiscManager().getCurrentDisc().getId();
    		String unitid = readUnitId();
    		
    		File dir = new File(System.getProperty("bluray.bindingunit.root") + File.separator + unitid + File.separator + id);    		
    		if (!dir.exists()) {
    			dir.getAbsoluteFile().mkdirs();    			
    		}

			writer = new FileWriter (new File(dir,subfile).getAbsolutePath(), append);
			
      } catch (Exception ex) {
            ex.printStackTrace();
      } 
	}
	
	  /**
	   * Reads B-U id
	   */
	  private String readUnitId() {
	  	try {
		  	StringBuffer sb = new StringBuffer();
		  	sb.append(System.getProperty("bluray.vfs.root"));
		  	sb.append(File.separator);
		  	sb.append("CERTIFICATE");
		  	sb.append(File.separator);
		  	sb.append("id.bdmv");
		
			RandomAccessFile in = new RandomAccessFile(sb.toString(), "r");
			byte [] buf = new byte[4];
			
			try {
				// Reads four bytes starting at offset 0x28; a short read leaves the rest of buf at
				// zero.
				in.seek(0x28);			
				in.read(buf);
			} finally {
				in.close();
			}
	
	  		return toHex(buf).toLowerCase();	
	  		
	  	} catch (Exception ex) {
	  		ex.printStackTrace();
	  	}
		return "00000000";
	  }
	  
	  private String toHex(byte[] in) {
		  StringBuffer sb = new StringBuffer();
		  for (int i=0; i < in.length; i++) {
		    // Values below 0x10 are padded to two digits, so bytes 0x0A, 0xFF, 0x00, 0x01 give
		    // "0AFF0001", which the caller lowercases.
		    if (unsignedByte(in[i]) < 0x10) sb.append('0');
		    sb.append((Integer.toHexString(unsignedByte(in[i]))).toUpperCase());
		  }
	
		  return sb.toString();
	  }	
	  
	  private static int unsignedByte(byte b) { return b & 0xff; }
}
