/*
 * Whole-file helpers used by the secure store. readBytes returns the complete content. storeBytes
 * creates or truncates the file and writes the array. Both close their stream even when reading or
 * writing fails.
 */
package de.landalin.lm.spi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files. A missing file gives a FileNotFoundException.
 */
public class FileUtil {

    public static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    public static void storeBytes(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
