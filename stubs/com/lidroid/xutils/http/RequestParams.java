/*
 * Stand-in for xUtils 2's RequestParams; the library is not served by any registry here. Holds the
 * body fields (text and files) that the app's HttpClient sends.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private final Map<String, String> fileTypes = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, String value) {
		params.put(name, value);
	}

	public void addBodyParameter(String name, File file, String mimeType) {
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
