/*
 * Maps a single notice, or a JSON array of notices, from JSON with Gson. parseList also sorts the
 * notices newest first by CreateDateTime using NoticeComparator.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.util.StringUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息
 */
public class NoticeBean implements Serializable {

	private String RecordId;
	private int SendClassType;
	private String MessageId;
	private long CreateDateTime;
	private String Title;
	private int SendType;
	private String content;
	private boolean IsRead;

	public static NoticeBean parse(String json) {
		NoticeBean noticeBean = null;
		try {
			Gson gson = new Gson();
			noticeBean = gson.fromJson(json, NoticeBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noticeBean;
	}

	/**
	 * Null or empty input returns null; unlike parse, malformed JSON is not caught here and the
	 * exception reaches the caller.
	 */
	public static List<NoticeBean> parseList(String json) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}

		Gson gson = new Gson();
		List<NoticeBean> noticeBeans = gson.fromJson(json, new TypeToken<List<NoticeBean>>() {
						}.getType());
		Collections.sort(noticeBeans, new NoticeComparator());
		return noticeBeans;
	}

	/**
	 * Sorts in descending CreateDateTime order: with n1 at 100 and n2 at 200, temp is 100 and
	 * signum gives 1, so n1 sorts after n2.
	 */
	static class NoticeComparator implements Comparator<NoticeBean> {

		@Override
		public int compare(NoticeBean n1, NoticeBean n2) {
			// Long.signum reduces the long difference to -1, 0 or 1, since casting a large
			// difference straight to int could flip its sign.
			long temp = n2.getCreateDateTime() - n1.getCreateDateTime();
			return Long.signum(temp);
		}
	}

	public String getContent() {
		return content;
	}

	public long getCreateDateTime() {
		return CreateDateTime;
	}

	public String getMessageId() {
		return MessageId;
	}

	public String getRecordId() {
		return RecordId;
	}

	public int getSendClassType() {
		return SendClassType;
	}

	public int getSendType() {
		return SendType;
	}

	public String getTitle() {
		return Title;
	}

	public boolean isIsRead() {
		return IsRead;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDateTime(long createDateTime) {
		CreateDateTime = createDateTime;
	}

	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public void setRecordId(String recordId) {
		RecordId = recordId;
	}

	public void setSendClassType(int sendClassType) {
		SendClassType = sendClassType;
	}

	public void setSendType(int sendType) {
		SendType = sendType;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
