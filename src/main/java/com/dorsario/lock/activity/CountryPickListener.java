/*
 * Looks up the picked position in two parallel arrays, storing the dialing code as countryCode and
 * showing the matching name. For example, position 2 gives "852" and R.string.hongkong. Positions
 * beyond 3 fall outside both arrays.
 */
package com.dorsario.lock.activity;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ChoiceDialog;

/**
 * 选择手机号所属国家或地区：依次为中国大陆、中国台湾、中国香港、美国，记下区号并显示所选项。
 */
class CountryPickListener implements ChoiceDialog.OnItemClickListener {

	private static final String[] CODES = { "86", "886", "852", "1" };
	private static final int[] NAMES = { R.string.china, R.string.taiwan, R.string.hongkong,
			R.string.america };

	private final UpdatePhoneActivity activity;

	CountryPickListener(UpdatePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		activity.countryCode = CODES[position];
		activity.countryText.setText(NAMES[position]);
	}
}
