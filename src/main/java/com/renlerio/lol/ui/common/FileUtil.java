/*
 * Sets up the app's download and picture folders and unpacks zip archives. initDirs must run
 * before getPicDir, which only reads back the path stored in the shared DateEnum instance. unzip
 * streams each entry through one reused 8 KB buffer and refuses any entry that would land outside
 * the target folder.
 */
package com.renlerio.lol.ui.common;

import android.content.Context;

import com.renlerio.lol.base.DateEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's storage directories and file helpers.
 */
public class FileUtil {

    /**
     * Makes the download and picture directories, on external storage when there is one, and
     * records them in DateEnum.
     */
    public static void initDirs(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage cannot be used, so the internal
        // files folder is taken instead and both paths still get set.
        if (base == null) {
            base = context.getFilesDir();
        }
        File download = new File(base, "download");
        File pic = new File(base, "pic");
        // The mkdirs results are not checked; a folder that already exists is kept as it is.
        download.mkdirs();
        pic.mkdirs();
        DateEnum dateEnum = DateEnum.INSTANCE;
        dateEnum.downloadDir = download.getAbsolutePath();
        dateEnum.picDir = pic.getAbsolutePath();
        // Set last, after both paths are stored.
        dateEnum.initialized = true;
    }

    /**
     * Unpacks a zip into a directory.
     *
     * @return false when the zip cannot be read
     */
    public static boolean unzip(String zipPath, String outDir) {
        File dir = new File(outDir);
        byte[] buffer = new byte[8192];
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve "..": an entry named "../x" points to the parent of
                // outDir, fails the prefix test and ends the whole unzip with false. Adding the
                // separator keeps a sibling such as "out2" from passing as inside "out".
                String outPath = out.getCanonicalPath();
                String dirPath = dir.getCanonicalPath();
                if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // A file entry may come before its folder entry or have none, so the parent
                    // folders are made here.
                    out.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each file gets only its own bytes.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Files written before the failure stay on disk.
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The directory saved pictures go to (null before initDirs). */
    public String getPicDir() {
        return DateEnum.INSTANCE.picDir;
    }
}
