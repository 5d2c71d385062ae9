/*
 * Helpers for firmware files kept in a cache directory: choosing the directory, listing the plain
 * files in it, and hashing a file with MD5. They share no state. getDiskCacheDir only builds a
 * path and does not create it, so listing that path gives an empty list until the directory
 * exists.
 */
package com.elrario.ble.blueutil;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 固件缓存目录与文件工具
 */
public class FileUtils {

	/**
	 * 获取缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录，再加上子目录名
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir may return null even when storage is mounted, so the internal cache
		// is used in that case as well.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}

	/**
	 * 计算文件的MD5，返回32位小写十六进制；文件读取失败返回null
	 */
	public static String md5sum(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks so a large file is never held in memory whole; the loop ends
			// when read returns -1 at end of stream.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			byte[] md5 = digest.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				// Each of the 16 digest bytes becomes two lowercase hex digits, giving 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, so callers must handle a null result.
		return null;
	}

	/**
	 * 列出固件目录下的文件（绝对路径），目录不存在时返回空列表
	 */
	public static List<String> getLocalFirmwareFiles(File dir) {
		List<String> files = new ArrayList<String>();
		if (dir == null || !dir.isDirectory()) {
			return files;
		}
		File[] children = dir.listFiles();
		// listFiles returns null on an I/O error; the empty list is returned then too.
		if (children == null) {
			return files;
		}
		for (File f : children) {
			// Subdirectories are skipped.
			if (f.isFile()) {
				files.add(f.getAbsolutePath());
			}
		}
		return files;
	}
}
