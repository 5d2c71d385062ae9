/*
 * Stand-in for Android data binding's runtime class ViewDataBinding (android.databinding, the
 * library's AAR is not served by the registry here). A binding holds the root view of an inflated
 * layout; the layout's binding classes are written by hand in the app and find their views by id.
 * Only the members the app calls.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

	private final View mRoot;

	protected ViewDataBinding(View root) {
		mRoot = root;
		DataBindingUtil.remember(root, this);
	}

	public View getRoot() {
		return mRoot;
	}
}
