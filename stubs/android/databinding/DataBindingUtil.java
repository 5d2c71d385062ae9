/*
 * Stand-in for Android data binding's DataBindingUtil (android.databinding): inflates a layout and
 * hands back its binding, found through the app's DataBinderMapperImpl (in the app package's
 * databinding folder); getBinding gives back the binding of a root view. Only the members the app
 * calls.
 */
package android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class DataBindingUtil {

	private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();
	private static DataBinderMapper sMapper;

	private DataBindingUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
			boolean attachToParent) {
		View view = inflater.inflate(layoutId, parent, attachToParent);
		if (attachToParent && parent != null) {
			view = parent.getChildAt(parent.getChildCount() - 1);
		}
		DataBinderMapper mapper = getMapper(inflater.getContext());
		return mapper == null ? null : (T) mapper.getDataBinder(view, layoutId);
	}

	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T getBinding(View view) {
		synchronized (sBindings) {
			return (T) sBindings.get(view);
		}
	}

	static void remember(View root, ViewDataBinding binding) {
		synchronized (sBindings) {
			sBindings.put(root, binding);
		}
	}

	private static synchronized DataBinderMapper getMapper(Context context) {
		if (sMapper == null) {
			try {
				Class<?> c = Class.forName(context.getPackageName() + ".databinding.DataBinderMapperImpl");
				sMapper = (DataBinderMapper) c.newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		return sMapper;
	}
}
