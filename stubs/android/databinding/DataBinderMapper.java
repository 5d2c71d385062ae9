/*
 * Stand-in for Android data binding's DataBinderMapper: tells which binding class belongs to a
 * layout. The app's own mapper, <package>.databinding.DataBinderMapperImpl (written by hand where
 * the build tool would generate it), extends this class.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {

	/**
	 * The binding for the view inflated from layoutId, or null when the layout is no binding layout
	 */
	public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
