/*
 * Keeps app settings in one private SharedPreferences file through static helpers: login flags, a
 * running add-key counter, per-address admin flags, a stored SMS text and a bell index. Callers
 * get the preferences from getSmartShare and pass them into each helper. Every write goes through
 * an Editor and commit, which writes synchronously.
 */
package com.elrario.ble.blueutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SmartSharePreferences
{
	public final static String SHARE_PRENAME="KeyTypeOrName";
	public final static String KEY_USERNAME="key_username";
	public final static String KEY_ISBAND_USER="band_user";
	public final static String KEY_PWD="key_pwd";
	public final static String KEY_REMMBER="key_rember";
	public final static String KEY_AUTO="key_auto";
	public final static String KEY_LOCK_ID="key_lock_id";
	public final static String KEY_LOCK_ID_1="key_lock_id_1";
	public final static String KEY_LINMING_ID="key_lock_linming";
	public final static String KEY_WORKTIME_ID="key_lock_worktime";
	public final static String KEY_LOCK_ADMIN="key_lock_isAdmin";
	
	
	//低电量 1   中电量 2   电量充足 3   
	public static final int ELECTRIC_FLAG_LOW=1;
	public static final int ELECTRIC_FLAG_MIDLE=2;
	public static final int ELECTRIC_FLAG_HIGH=3;
	
	public static final String ADD_KEY_NUM="add_key_num";
	public static SharedPreferences getSmartShare(Context context)
	{
		return context.getSharedPreferences(SHARE_PRENAME, Context.MODE_PRIVATE);
	}
	/**
	 * Returns the saved counter plus one, so the first call with nothing saved gives 1. It does
	 * not advance the counter; callers must store the used value with saveAddKeyIndex.
	 */
	public static int getAddKeyIndex(SharedPreferences smartSharedPreferences)
	{
		return smartSharedPreferences.getInt(ADD_KEY_NUM, 0)+1;
	}
	public static void saveAddKeyIndex(SharedPreferences smartSharedPreferences,int mIndex)
	{
		Editor edit=smartSharedPreferences.edit();
		edit.putInt(ADD_KEY_NUM, mIndex);
		edit.commit();
	}
	/**
	 * The key is the address followed by KEY_LOCK_ADMIN, giving one flag per address. For example,
	 * "AA" is stored under "AAkey_lock_isAdmin", and getAddKeyIsAdmin returns 0 for any address
	 * never saved.
	 */
	public static void saveAddKeyIsAdmin(SharedPreferences smartSharedPreferences,String mAddress,int isAdmin)
	{
		Editor edit=smartSharedPreferences.edit();
		edit.putInt(mAddress+KEY_LOCK_ADMIN, isAdmin);
		edit.commit();
	}
	public static int getAddKeyIsAdmin(SharedPreferences smartSharedPreferences,String mAddress)
	{
		return smartSharedPreferences.getInt(mAddress+KEY_LOCK_ADMIN, 0);
	}
	
	/**
	 * Null or empty content is ignored, so an empty string can never overwrite text saved earlier.
	 */
	public static void saveSMSData(SharedPreferences smartSharedPreferences,String mContent)
	{
		if(smartSharedPreferences!=null&&mContent!=null&&!mContent.equals(""))
		{
			Editor edit=smartSharedPreferences.edit();
			edit.putString("yijiankaimen", mContent);
			edit.commit();
		}
	}

	/**
	 * Returns "" when nothing has been saved under this key.
	 */
	public static String getSMSData(SharedPreferences smartSharedPreferences)
	{
		return smartSharedPreferences.getString("yijiankaimen", "");
	}
	public static boolean getLoginIsAuto(SharedPreferences smartSharedPreferences)
	{
		return smartSharedPreferences.getBoolean(KEY_AUTO, false);
	}
	public static void setLoginIsAuto(SharedPreferences smartSharedPreferences,boolean isAuto)
	{
		Editor edit=smartSharedPreferences.edit();
		edit.putBoolean(KEY_AUTO, isAuto);
		edit.commit();
	}

	/**
	 * Nothing is written if the preferences, the key or the data is null or empty, so this helper
	 * cannot clear a stored value.
	 */
	public static void saveData(SharedPreferences smartSharedPreferences,String key,String data)
	{
		if(smartSharedPreferences!=null&&key!=null&&data!=null&&!key.equals("")&&!data.equals(""))
		{
			Editor edit=smartSharedPreferences.edit();
			edit.putString(key, data);
			edit.commit();
		}
	}

	/**
	 * A null key returns "" without reading the preferences. Unlike saveData, this method has no
	 * null check on the preferences object.
	 */
	public static String getData(SharedPreferences smartSharedPreferences,String key)
	{
		if(key==null)
		{
			return "";
		}
		return smartSharedPreferences.getString(key, "");
	}
	

	public static void savePriousBellIndex(SharedPreferences smartSharedPreferences,int index)
	{
		Editor edit=smartSharedPreferences.edit();
		edit.putInt("key_prious_index", index);
		edit.commit();
	}
	/**
	 * The default of -1 means no bell index has been saved yet.
	 */
	public static int getPriousBellIndex(SharedPreferences smartSharedPreferences)
	{
		return smartSharedPreferences.getInt("key_prious_index",-1);
	}
	/**
	 * Returns false until KEY_REMMBER has been written.
	 */
	public static boolean getLoginRemmber(SharedPreferences smartSharedPreferences)
	{
		return smartSharedPreferences.getBoolean(KEY_REMMBER,false);
	}
}
