/*
 * Remote-invitation list page: parses the list data and shows each record as one line with the
 * invited user and the key's start and end time.
 */
package com.dorsario.lock.invite;

import com.dorsario.chat.util.DateFormatter;
import com.dorsario.lock.invite.bean.MyInvitedOnceBean;
import com.dorsario.lock.invite.bean.MyInvitedOnceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程邀请：被邀请的手机号和钥匙的有效时间。
 */
public class DistanceInviteFragment extends InviteListFragment {

	@Override
	String url() {
		return "Family/FindRemoteList";
	}

	@Override
	List<String> parseRows(String data) {
		List<String> list = new ArrayList<String>();
		MyInvitedOnceResult result = MyInvitedOnceResult.parse(data);
		// A null result or a null list gives no rows, so the page shows its empty text.
		if (result != null && result.getDataList() != null) {
			for (MyInvitedOnceBean bean : result.getDataList()) {
				// Start and end times are multiplied by 1000, so they are read as seconds and
				// formatted as milliseconds; for example, 1500 becomes 1500000.
				list.add(bean.getUserTo() + " " + DateFormatter.format(bean.getStartTime() * 1000) + " - "
						+ DateFormatter.format(bean.getEndTime() * 1000));
			}
		}
		return list;
	}
}
