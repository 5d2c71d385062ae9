/*
 * Stand-in for xUtils 2's request parameters (its shrunk name "d.f"); the library is not served by
 * any registry here. Holds the text and file fields that the app's HttpClient sends.
 */
package com.lidroid.xutils.d;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class f {
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private final Map<String, String> fileTypes = new LinkedHashMap<String, String>();

	public void a(String name, String value) {
		params.put(name, value);
	}

	public void a(String name, File file, String mimeType) {
		files.put(name, file);
		fileTypes.put(name, mimeType);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, File> getFiles() {
		return files;
	}

	public String getFileType(String name) {
		return fileTypes.get(name);
	}
}
