/*
 * Unpacks a firmware zip into a directory, creating the directory first. Each entry's resolved
 * path is checked against the target before anything is written. Directory entries only create
 * folders. File entries are streamed through one shared 4 KB buffer. The zip file is closed even
 * when an entry fails.
 */
package com.ble.core;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 固件包解压
 */
public class ZipUtils {

	/**
	 * 把zip文件解压到目标目录，目录不存在时创建
	 */
	public static void unzip(File zipFile, String targetDir) throws IOException {
		File target = new File(targetDir);
		// Fails early when the directory is missing and cannot be made, so no entry is read.
		if (!target.exists() && !target.mkdirs()) {
			throw new IOException("cannot create " + targetDir);
		}
		// The canonical form resolves links and "..", so it can be compared as a plain string
		// prefix.
		String targetPath = target.getCanonicalPath();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			byte[] buffer = new byte[4096];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(target, entry.getName());
				// 条目路径不能跳出目标目录
				String outPath = out.getCanonicalPath();
				// The separator stops a sibling folder from matching. With target /data/fw, the
				// entry "../fw2/a" resolves to /data/fw2/a, which starts with "/data/fw" but not
				// with "/data/fw/", so it is rejected.
				if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
					throw new IOException("bad zip entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int len;
					// A read returns -1 at the end of the entry, which ends the copy.
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			// Runs after success or any IOException, so a bad entry still releases the zip.
			zf.close();
		}
	}
}
