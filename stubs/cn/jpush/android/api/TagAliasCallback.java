/* Stand-in for JPush's TagAliasCallback: the answer to setAliasAndTags (0 = accepted). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
