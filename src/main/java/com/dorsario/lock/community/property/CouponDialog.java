/*
 * Tells the user about a coupon they received: the name with its amount, an optional description
 * and an optional end date, shown with one acknowledge button and no cancel button.
 */
package com.dorsario.lock.community.property;

import android.content.Context;

import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.lock.R;
import com.dorsario.lock.community.property.bean.CouponBean;

/**
 * 支付成功后获得优惠券的提示：券名、面额、说明和有效期，一个"知道了"按钮
 */
public class CouponDialog extends MessageDialog {

    public CouponDialog(Context context, CouponBean coupon) {
        super(context);
        setTitle(R.string.coupon_received);
        StringBuilder message = new StringBuilder();
        // The amount is printed with two decimals after the yuan sign, e.g. name "Gift" and 5 give
        // "Gift  ¥5.00".
        message.append(coupon.name).append("  ¥").append(String.format("%.02f", coupon.amount));
        // An empty or null description adds no line.
        if (coupon.description != null && coupon.description.length() > 0) {
            message.append('\n').append(coupon.description);
        }
        // 有效期按秒记录
        if (coupon.endTime > 0) {
            // The time is scaled to milliseconds with a long factor, so the product is computed as
            // a long; an endTime of 0 or less leaves out the date line.
            message.append('\n').append(context.getString(R.string.coupon_valid_until,
                    DateFormats.formatDate(coupon.endTime * 1000L)));
        }
        setMessage(message.toString());
        // A null listener means the button only closes the dialog.
        setPositiveButton(R.string.i_know, null);
        showNegativeButton(false);
    }
}
