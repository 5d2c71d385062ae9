/*
 * Picks the binding class for an inflated view by its layout id, for five visitor layouts; any
 * other layout id gets null, so a new layout needs its own branch here.
 */
package com.dorsario.lock.databinding;

import android.databinding.DataBinderMapper;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.R;

/**
 * 布局与数据绑定类的对应（数据绑定工具本应生成的那份，这里手写）
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.fragment_visitor_temp) {
            return new VisitorTempBinding(view);
        } else if (layoutId == R.layout.fragment_visitor_oa) {
            return new VisitorOaFragmentBinding(view);
        } else if (layoutId == R.layout.fragment_visitor_face) {
            return new VisitorFaceBinding(view);
        } else if (layoutId == R.layout.fragment_visitor_item) {
            return new VisitorItemBinding(view);
        } else if (layoutId == R.layout.item_visitor_follow) {
            return new VisitorFollowBinding(view);
        }
        return null;
    }
}
