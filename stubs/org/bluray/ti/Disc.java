/* Stand-in for the Blu-ray player's BD-J runtime: the disc in the player; its id is read from CERTIFICATE/id.bdmv (16 bytes at byte 44). */
package org.bluray.ti;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Disc {
    public String getId() {
        File file = new File(System.getProperty("bluray.vfs.root"), "CERTIFICATE" + File.separator + "id.bdmv");
        byte[] id = new byte[16];
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                in.seek(44);
                in.readFully(id);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("No disc id in " + file + ": " + e);
        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < id.length; i++) {
            hex.append(Character.forDigit((id[i] >> 4) & 15, 16)).append(Character.forDigit(id[i] & 15, 16));
        }
        return hex.toString();
    }
}
