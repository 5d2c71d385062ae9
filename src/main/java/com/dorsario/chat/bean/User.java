/*
 * Represents a chat contact that can be passed between Android components as a Parcelable and can
 * also be Java-serialised. parseUser and parseUsers build users from server JSON, mapping RealName
 * to nickName, NickName to noteName and PhotoUrl to logo, and setting channelId and signature to
 * empty strings. getNoteNickName picks the name to display. writeToParcel and CREATOR must move
 * the same values in the same order, including the isSelect value inherited from ChatBean.
 */
package com.dorsario.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsario.lock.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends ChatBean implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	private String UserId;
	private String channelId;
	private String nickName;
	private String logo;
	private String signature;
	private int sex;
	private String noteName;
	private String memo;

	public User() {
	}

	public User(String userId, String channelId, String nickName, String logo,
			String signature, int sex, String noteName, String memo) {
		super();
		UserId = userId;
		this.channelId = channelId;
		this.nickName = nickName;
		this.logo = logo;
		this.signature = signature;
		this.sex = sex;
		this.noteName = noteName;
		this.memo = memo;
	}

	/**
	 * Every key read here is required: a missing key throws, the exception is printed, and the
	 * user built so far is returned with the later fields left unset. Only text that is not a JSON
	 * object gives null, because the user is created after the JSONObject parses. For example, an
	 * object lacking Memo yields a user whose memo is null.
	 */
	public static User parseUser(String jsonString) {
		User comment = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			comment = new User();
			comment.setUserId(json.getString("Id"));
			comment.setChannelId("");
			comment.setNickName(json.getString("RealName"));
			comment.setLogo(json.getString("PhotoUrl"));
			comment.setSignature("");
			comment.setSex(json.getInt("Sex"));
			comment.setNoteName(json.getString("NickName"));
			comment.setMemo(json.getString("Memo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comment;
	}

	/**
	 * Like parseUser this reads RealName into nickName, left null when the key is absent. Users parsed before
	 * a bad element are kept, the rest are lost, and the list is never null.
	 */
	public static List<User> parseUsers(String usersJson) {
		List<User> users = new ArrayList<User>();
		try {
			JSONArray json = new JSONArray(usersJson);
			for (int i = 0; i < json.length(); i++) {
				JSONObject data = json.getJSONObject(i);
				User comment = new User();
				comment.setUserId(data.getString("Id"));
				comment.setChannelId("");
				comment.setNickName(data.optString("RealName", null));
				comment.setLogo(data.getString("PhotoUrl"));
				comment.setSignature("");
				comment.setSex(data.getInt("Sex"));
				comment.setNoteName(data.getString("NickName"));
				comment.setMemo(data.getString("Memo"));
				// Added only after every key is read, so an element that throws part way through
				// is never put in the list.
				users.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Callers that go through ChatBean get the server Id stored in UserId.
	 */
	@Override
	public String getId() {
		return getUserId();
	}

	@Override
	public String getLogo() {
		return logo;
	}

	public String getMemo() {
		return memo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNoteName() {
		return noteName;
	}

	/**
	 * The note name is returned unless StringUtil.isEmpty rejects it, in which case the nickname
	 * is returned instead.
	 */
	@Override
	public String getNoteNickName() {
		String str = "";
		if (!StringUtil.isEmpty(noteName)) {
			str = getNoteName();
		} else {
			str = getNickName();
		}
		return str;
	}

	public int getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getUserId() {
		return UserId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	@Override
	public String toString() {
		return "User [UserId=" + UserId + ", channelId=" + channelId
				+ ", nickName=" + nickName + ", logo=" + logo + ", signature="
				+ signature + ", sex=" + sex + ", noteName=" + noteName
				+ ", memo=" + memo + "]";
	}

	/**
	 * The write order here is the parcel format: createFromParcel reads the same seven strings and
	 * two ints in the same sequence. Adding, removing or reordering a field must be done in both
	 * places, or every later value is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserId);
		dest.writeString(channelId);
		dest.writeString(nickName);
		dest.writeString(logo);
		dest.writeString(signature);
		dest.writeInt(sex);
		dest.writeString(noteName);
		dest.writeString(memo);
        dest.writeInt(isSelect);
	}

	public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			User data = new User();
			data.setUserId(source.readString());
			data.setChannelId(source.readString());
			data.setNickName(source.readString());
			data.setLogo(source.readString());
			data.setSignature(source.readString());
			data.setSex(source.readInt());
			data.setNoteName(source.readString());
			data.setMemo(source.readString());
            data.setSelect(source.readInt());
			return data;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
