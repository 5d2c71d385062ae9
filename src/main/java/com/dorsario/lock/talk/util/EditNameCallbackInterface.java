/*
 * Callback that receives the edited text once a name edit finishes.
 */
package com.dorsario.lock.talk.util;

public interface EditNameCallbackInterface {
	void onEditFinished(String text);
}
