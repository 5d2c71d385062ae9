/*
 * List adapter that reads the activity's categories list on every call instead of keeping its own,
 * so changes to that list show after notifyDataSetChanged. Each row shows an icon chosen by
 * category type, the name, and an account line built from the card number and user name.
 */
package com.dorsario.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.payment.model.PaymentCategoryModel;

/**
 * 缴费类型列表：图标、名称，以及已保存的户号（手机号）和户名。
 */
class CategoryAdapter extends BaseAdapter {

	private final PaymentCategoryActivity activity;

	CategoryAdapter(PaymentCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives.
		return activity.categories == null ? 0 : activity.categories.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; every field is overwritten
			// below, so a recycled row keeps nothing from its previous item.
			convertView = LayoutInflater.from(activity).inflate(R.layout.payment_category_item, parent, false);
		}
		PaymentCategoryModel category = activity.categories.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.category_icon);
		TextView name = (TextView) convertView.findViewById(R.id.category_name);
		TextView number = (TextView) convertView.findViewById(R.id.category_number);

		// Types 257, 258 and 259 get the water, electric and fuel icons; any other type, 260
		// included, gets the phone icon.
		switch (category.getType()) {
		case 257:
			icon.setImageResource(R.drawable.pay_icon_water);
			break;
		case 258:
			icon.setImageResource(R.drawable.pay_icon_electric);
			break;
		case 259:
			icon.setImageResource(R.drawable.pay_icon_fuel);
			break;
		default:
			icon.setImageResource(R.drawable.pay_icon_phone);
			break;
		}
		name.setText(category.getName());
		// No card number shows the placeholder text; a number without a name shows only the
		// number; otherwise the two are joined with two spaces.
		if (category.getCardNumber() == null) {
			number.setText(R.string.payment_no_account);
		} else if (category.getUserName() == null) {
			number.setText(category.getCardNumber());
		} else {
			number.setText(category.getCardNumber() + "  " + category.getUserName());
		}
		return convertView;
	}
}
