/*
 * Parses remote door keys from server JSON and rewrites each key's cipher so it carries this
 * phone's Bluetooth address. parse runs Gson and then cipherParse. parseList also drops expired
 * keys and sorts the rest by Sort, while parseListForBandingList keeps every parsed key in server
 * order.
 */
package com.dorsario.lock.bean;

import android.bluetooth.BluetoothAdapter;

import com.google.gson.Gson;
import com.dorsario.lock.util.CipherUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteKeyBean implements Serializable {

    private String Id;
    private String Cipher;
    private String Alias;
    private String UserFromMobile;      //密钥来源用户
    /**
     * Starts at -1, so a key whose JSON leaves Type out is never rewritten by cipherParse, which
     * needs Type of 0x5f or more.
     */
    private int Type=-1;
    private String StartTime="-1";
    /**
     * Starts as "-1", which the expiry check in parseList treats as never expiring.
     */
    private String EndTime="-1";
    private int Sort=0;
    private int AuthType=-1;
    private boolean IsShareable=false;
    
    private int State;
    
    
    /**
     * Exceptions are printed and swallowed. Empty input yields null, while a failure inside
     * cipherParse leaves result as the bean Gson built, still holding its original cipher.
     */
    public static RemoteKeyBean parse(String json) {
        RemoteKeyBean result = null;

        try {
            result = new Gson().fromJson(json, RemoteKeyBean.class);
            result =RemoteKeyBean.cipherParse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Returns null when the text isn't a JSON array; otherwise the keys that have not expired,
     * ordered by Sort. Each element goes through parse, so ciphers are already rewritten.
     */
    public static List<RemoteKeyBean> parseList(String jsonList) {
        List<RemoteKeyBean> beanList = null;

        try {
            JSONArray array = new JSONArray(jsonList);

            beanList = new ArrayList<RemoteKeyBean>();
          

            for (int i = 0; i < array.length(); i++) {
                RemoteKeyBean bean = RemoteKeyBean.parse(array.getString(i));
                
                if (bean != null) {

                    // EndTime is in seconds, so it is multiplied by 1000 to compare with
                    // milliseconds: "1700000000" becomes 1700000000000. A value of 0 or below
                    // means no expiry. A missing or non-numeric EndTime throws
                    // NumberFormatException, and that key is skipped.
                    try {
                        if ( Long.parseLong(bean.getEndTime()) <= 0 || Long.parseLong(bean.getEndTime()) * 1000 >= System.currentTimeMillis() ){
                            beanList.add(bean);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                
            }
            // Collections.sort is stable, so keys with equal Sort keep their JSON order. If
            // reading an element throws JSONException, this sort is skipped and the unsorted
            // partial list is returned.
            Collections.sort(beanList, new RemoteKeyComparator());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return beanList;
    }

    /**
     * Same per-element parsing as parseList, ciphers included, but with no expiry filter and no
     * sorting.
     */
    public static List<RemoteKeyBean> parseListForBandingList(String jsonList) {
        List<RemoteKeyBean> beanList = null;

        try {
            JSONArray array = new JSONArray(jsonList);

            beanList = new ArrayList<RemoteKeyBean>();


            for (int i = 0; i < array.length(); i++) {
                RemoteKeyBean bean = RemoteKeyBean.parse(array.getString(i));

                if (bean != null) {
                    beanList.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beanList;
    }
   
    /**
     * 解密钥匙密文，换入本机蓝牙地址后重新加密
     */
    public static RemoteKeyBean cipherParse(RemoteKeyBean bean){
    		// Only keys with Type at or above 0x5f and a cipher of exactly 64 characters are
    		// rewritten; any other bean comes back unchanged.
    		if(bean.getType()>0){
    			if (bean.getType() >= 0x5f) {
    				 if (bean.getCipher() != null && bean.getCipher().length() == 64) {
			                 String str = bean.getCipher();
			                 // The cipher is handled as four 16-character blocks, each decrypted
			                 // on its own with the same key and then joined.
			                 String strHomeKey = str.substring(0, 16);
			                 String part1 = str.substring(16, 32);
			                 String part2 = str.substring(32, 48);
			                 String part3 = str.substring(48, 64);

			                 strHomeKey = CipherUtil.decrypt(strHomeKey, "CIPHER_KEY_PLACEHOLDER");
			                 part1 = CipherUtil.decrypt(part1, "CIPHER_KEY_PLACEHOLDER");
			                 part2 = CipherUtil.decrypt(part2, "CIPHER_KEY_PLACEHOLDER");
			                 part3 = CipherUtil.decrypt(part3, "CIPHER_KEY_PLACEHOLDER");

			                 String cipher = strHomeKey + part1 + part2 + part3;

			                 // Takes the lock address from the first 12 plaintext characters and
			                 // two 6-character time fields from positions 44 to 56. A plaintext
			                 // shorter than 56 characters throws StringIndexOutOfBoundsException
			                 // before the bean is touched.
			                 String mac = cipher.substring(0, 12);
			                 String time_year = cipher.substring(44, 50);
			                 String time_second = cipher.substring(50, 56);

			                 mac = mac.replace(":", "");
			                 // BluetoothAdapter.getDefaultAdapter returns null on a device without
			                 // Bluetooth, which makes this line throw; through parse that leaves
			                 // the original cipher in place.
			                 String localMac= BluetoothAdapter.getDefaultAdapter().getAddress();
			                 localMac= localMac.replace(":", "");

			                 // New layout is lock address, local address, 12 zeros, the two time
			                 // fields and then 10 zeros. With both addresses at 12 characters that
			                 // is 12+12+12+6+6+10 = 58 characters.
			                 cipher = mac + localMac + "000000000000" + time_year + time_second + "0000000000";
			                 // Pads with zeros to 64, so in the 58-character case the loop appends
			                 // 6. A longer string is not shortened here; the substrings below keep
			                 // only its first 64 characters.
			                 if (cipher.length() < 64) {
			                     int len = cipher.length();
			                     for (int i = 0; i < (64 - len); i++) {
			                         cipher += "0";
			                     }
			                 }


			                 strHomeKey = cipher.substring(0, 16);
			                 part1 = cipher.substring(16, 32);
			                 part2 = cipher.substring(32, 48);
			                 part3 = cipher.substring(48, 64);

			                 strHomeKey = CipherUtil.encrypt(strHomeKey, "CIPHER_KEY_PLACEHOLDER");
			                 part1 = CipherUtil.encrypt(part1, "CIPHER_KEY_PLACEHOLDER");
			                 part2 = CipherUtil.encrypt(part2, "CIPHER_KEY_PLACEHOLDER");
			                 part3 = CipherUtil.encrypt(part3, "CIPHER_KEY_PLACEHOLDER");
			                 // The bean changes only here, after every step has succeeded, so any
			                 // earlier exception leaves its cipher as received.
			                 bean.setCipher(strHomeKey+part1+part2+part3);
    				 	 }
    			}
    		}
    	
    	return bean;
    }

    public String getId() {
        return Id;
    }

    public String getCipher() {
        return Cipher;
    }

    public String getAlias() {
        return Alias;
    }

    public int getType() {
        return Type;
    }

    public boolean getIsShareable() {
        return IsShareable;
    }
    
    

    public int getState() {
		return State;
	}

	public void setId(String id) {
        this.Id = id;
    }

    public void setCipher(String cipher) {
        this.Cipher = cipher;
    }

    public void setAlias(String alias) {
        this.Alias = alias;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public void setIsShareable(boolean isShareable) {
        this.IsShareable = isShareable;
    }
    
    public void setState(int state) {
		State = state;
	}
    
     public String getStartTime() {
		return StartTime;
	}
     
     public void setStartTime(String startTime) {
		StartTime = startTime;
	}
   
     public String getEndTime() {
		return EndTime;
	}
     
     public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	
     public int getSort() {
		return Sort;
	}
     
     public void setSort(int sort) {
		Sort = sort;
	}

	public String getUserFromMobile() {
		return UserFromMobile;
	}

	public void setUserFromMobile(String userFromMobile) {
		UserFromMobile = userFromMobile;
	}

	public int getAuthType() {
		return AuthType;
	}

	public void setAuthType(int authType) {
		AuthType = authType;
	}

	@Override
    public String toString() {
        return "RemoteKeyBean [Id=" + Id + ", Cipher=" + Cipher + ", Memo=" + Alias + ", Type="
                + Type + ", IsShareable=" + IsShareable + "]";
    }

}
