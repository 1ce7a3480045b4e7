/*
 * Streams each entry of a zip file into a destination folder, resolving every entry path
 * canonically and refusing any that would land outside that folder. The first I/O error, including
 * a refused entry, stops extraction, is logged, and makes unzip return false; files written before
 * it stay on disk.
 */
package com.telraria.magicbox.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into a folder, keeping the folders inside it.
 */
public class UnZipper {
    private final String zipFile;
    private final String location;

    public UnZipper(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    /**
     * @return true when every entry was extracted
     */
    public boolean unzip() {
        File destination = new File(location);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(destination, entry.getName());
                String targetPath = target.getCanonicalPath();
                String destPath = destination.getCanonicalPath();
                // For example, an entry named ../x under /data/out resolves to /data/x and fails
                // both checks. The appended separator stops /data/outside from passing as a path
                // under /data/out.
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A file entry can come before, or without, an entry for its folder, so the
                    // parent folders are made here as well.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                zin.closeEntry();
            }
            return true;
        } catch (IOException e) {
            AppLogs.e("UnZipper", "Unzip failed: " + zipFile + " " + e);
            return false;
        }
    }
}
