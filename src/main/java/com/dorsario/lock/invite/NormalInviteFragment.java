/*
 * Family invitation list page: parses Data and shows each invitee's name, phone number and
 * invitation state as one line.
 */
package com.dorsario.lock.invite;

import com.dorsario.lock.R;
import com.dorsario.lock.invite.bean.MyInvitedBean;
import com.dorsario.lock.invite.bean.MyInvitedResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 这套房邀请的家人：称呼、手机号和邀请状态。
 */
public class NormalInviteFragment extends InviteListFragment {

	@Override
	String url() {
		return "Family/FindList";
	}

	@Override
	List<String> parseRows(String data) {
		List<String> list = new ArrayList<String>();
		MyInvitedResult result = MyInvitedResult.parse(data);
		if (result != null && result.getDataList() != null) {
			for (MyInvitedBean bean : result.getDataList()) {
				// 1 maps to accepted and 2 to rejected; any other value, including 0, shows as
				// waiting.
				int state = bean.getState() == 1 ? R.string.invite_list_accepted
						: bean.getState() == 2 ? R.string.invite_list_rejected : R.string.invite_list_waiting;
				list.add(bean.getTargetUserName() + " " + bean.getTargetMobileNo() + " " + getString(state));
			}
		}
		return list;
	}
}
