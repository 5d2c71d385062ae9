/*
 * Turns a decrypted user string into numbered key entries, which getLocks returns once fromJson
 * has run.
 */
package com.dorsario.lock;

import com.elrario.terminus.model.DeviceEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁用户数据（解密后）：6位头、2位十进制个数，其后每个用户4位钥匙编号
 */
class JavaAllUserModel {
	private List<DeviceEntry> locks;

	JavaAllUserModel fromJson(String data) {
		locks = new ArrayList<DeviceEntry>();
		int count = Integer.valueOf(data.substring(6, 8));
		for (int i = 0; i < count; i++) {
			// Entry i starts at 8 + 4i: with a count of "02", characters 8–11 become entry 1 and
			// characters 12–15 become entry 2.
			int start = 8 + i * 4;
			locks.add(new DeviceEntry(i + 1, data.substring(start, start + 4)));
		}
		return this;
	}

	List<DeviceEntry> getLocks() {
		return locks;
	}
}
