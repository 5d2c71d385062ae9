/*
 * Saves a remote-control entry, assembled on the previous screens, into the BoxRepository when the
 * finish button is pressed. onCreate reads the "type", "mac" and "what" extras, adds this screen
 * to AddYkqActivity.openActivities and prepares an empty RemoteInfo with a random id. onAction
 * fills that RemoteInfo according to "what" (100 or 200), or otherwise from the learned-key list
 * of the type "1" or type "2" study screen. After a successful insert it finishes every screen in
 * openActivities, this one included, and for the learned types it first opens the matching remote
 * screen.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;

import java.util.List;
import java.util.Random;

public class SetOverActivity extends BaseActivity {

	/**
	 * Value of the "type" extra. When "what" is neither 100 nor 200, only "1" and "2" lead to a
	 * save; any other value makes the finish button do nothing.
	 */
	private String ykqType;
	private BoxRepository ykqDao;
	
	private RemoteInfo ykqInfo;
	private SharedPreferences prefs;
	
	private String mac;
	
	/**
	 * Value of the "what" extra, 0 when absent. The values 100 and 200 select the two branches
	 * that take the name from the "ykq_name" extra instead of from the study screens.
	 */
	private int what;
	
	/**
	 * Id given to the new RemoteInfo. It is drawn once in onCreate in the range 1 to 200, so
	 * repeated presses on the same screen reuse it.
	 */
	int randomCode = 0;
	/**
	 * Set only by the duplicate check, which runs only when mac is non-null. With a null mac it
	 * keeps its earlier value, which is 0 until a check has run.
	 */
	private int existingCount = 0;
	
	private DeviceInfo deviceInfo;
	
	// 1 if a remote with this name is already stored for the given box, else 0
	private int hasDuplicate(String code, String mac){
		int flag = 0;
		// The repository takes the box address first and the name second, the reverse of this
		// method's parameter order.
		List<RemoteInfo> list = ykqDao.findByMacAndName(mac, code);
		if(list != null && list.size() > 0){
                      flag = 1;    
                }
		return flag;
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.over_btn:
			// The device from the application callback supplies the box address for the 100 and
			// 200 branches. When the callback returns null, any device read on an earlier press is
			// kept.
			if(AppApplication.getInstance().getTelecontrolCallback() != null){
				deviceInfo = AppApplication.getInstance().getTelecontrolCallback();
			}
			
			if(what == 100){
				if(deviceInfo != null){
					ykqInfo.setMac(deviceInfo.getAddress());
				}
				ykqInfo.setId(randomCode);
				ykqInfo.setIconRes(R.drawable.tu_hezi);
				ykqInfo.setName(getIntent().getStringExtra("ykq_name"));
				ykqInfo.setTypeName(getString(R.string.qhk));
				ykqInfo.setType("4");
				
				// Only a result above 0 counts as success. On failure nothing is shown and this
				// screen stays open.
				long result = ykqDao.insert(ykqInfo);
				if (result > 0) {
					// The list includes this screen because onCreate added it, so this screen
					// closes along with the rest of the add flow.
					for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
						AddYkqActivity.openActivities.get(i).finish();
					}
				}
			}else if(what == 200){
				if(deviceInfo != null){
					ykqInfo.setMac(deviceInfo.getAddress());
				}
				ykqInfo.setId(randomCode);
				ykqInfo.setIconRes(R.drawable.tu_hezi);
				ykqInfo.setName(getIntent().getStringExtra("ykq_name"));
				ykqInfo.setTypeName(getString(R.string.yjdp));
				ykqInfo.setType("3");
				
				long result = ykqDao.insert(ykqInfo);
				if (result > 0) {
					for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
						AddYkqActivity.openActivities.get(i).finish();
					}
				}
			}else{
				// Key codes are taken by position from StudyYkqActivity.studiedNames, which must
				// hold at least 25 entries because indices 1 to 24 are read. The positions do not
				// follow the order of the setters; for example, enter comes from slot 6 and right
				// from slot 7.
				if("1".equals(ykqType)){
					ykqInfo.setId(randomCode);
					ykqInfo.setIconRes(R.drawable.tu_hezi);
					ykqInfo.setMac(mac);
					ykqInfo.setName(StyleYkqActivity.studyName);
					ykqInfo.setTypeName(getString(R.string.pthz));
					
					ykqInfo.setPowerCode(StudyYkqActivity.studiedNames.get(1));
					ykqInfo.setPlayCode(StudyYkqActivity.studiedNames.get(2));
					ykqInfo.setMuteCode(StudyYkqActivity.studiedNames.get(3));
					
					ykqInfo.setUpCode(StudyYkqActivity.studiedNames.get(4));
					
					ykqInfo.setLeftCode(StudyYkqActivity.studiedNames.get(5));
					ykqInfo.setRightCode(StudyYkqActivity.studiedNames.get(7));
					ykqInfo.setEnterCode(StudyYkqActivity.studiedNames.get(6));
					ykqInfo.setDownCode(StudyYkqActivity.studiedNames.get(14));
					
					ykqInfo.setHomeCode(StudyYkqActivity.studiedNames.get(12));
					ykqInfo.setVoiceCode(StudyYkqActivity.studiedNames.get(13));
					
					ykqInfo.setVolumeDownCode(StudyYkqActivity.studiedNames.get(8));
					ykqInfo.setVolumeUpCode(StudyYkqActivity.studiedNames.get(9));
					
					ykqInfo.setReturnCode(StudyYkqActivity.studiedNames.get(10));
					ykqInfo.setMenuCode(StudyYkqActivity.studiedNames.get(11));
					ykqInfo.setDigit0Code(StudyYkqActivity.studiedNames.get(15));
					ykqInfo.setDigit1Code(StudyYkqActivity.studiedNames.get(16));
					ykqInfo.setDigit2Code(StudyYkqActivity.studiedNames.get(17));
					ykqInfo.setDigit3Code(StudyYkqActivity.studiedNames.get(18));
					ykqInfo.setDigit4Code(StudyYkqActivity.studiedNames.get(19));
					ykqInfo.setDigit5Code(StudyYkqActivity.studiedNames.get(20));
					ykqInfo.setDigit6Code(StudyYkqActivity.studiedNames.get(21));
					ykqInfo.setDigit7Code(StudyYkqActivity.studiedNames.get(22));
					ykqInfo.setDigit8Code(StudyYkqActivity.studiedNames.get(23));
					ykqInfo.setDigit9Code(StudyYkqActivity.studiedNames.get(24));
					
					ykqInfo.setType("1");
					// The name check runs only when a box address is known. A remote with the same
					// name on that box blocks the insert and shows a toast.
					if(mac != null){
						existingCount = hasDuplicate(StyleYkqActivity.studyName, mac);
					}

					if(existingCount > 0){
						Toast.makeText(this, getString(R.string.exist), Toast.LENGTH_SHORT).show();
					}else{
						long result = ykqDao.insert(ykqInfo);
						if (result > 0) {
							Intent intent = new Intent(this,YkqActivity.class);
							// The new remote's name is passed under "ykq_name", the same key this
							// screen reads in the 100 and 200 branches.
							intent.putExtra("ykq_name", StyleYkqActivity.studyName);
							startActivity(intent);
							
							for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
								AddYkqActivity.openActivities.get(i).finish();
							}
						}
					}
				}else if("2".equals(ykqType)){
					// Same flow for the second study layout. StudyYkqTwoActivity.studiedNames must
					// hold at least 22 entries (indices 1 to 21 are read), no mute, return or menu
					// code is set, and the saved remote opens in YKqTypeTwoActivity.
					ykqInfo.setId(randomCode);
					ykqInfo.setIconRes(R.drawable.tu_hezi);
					ykqInfo.setMac(mac);
					ykqInfo.setName(StyleYkqActivity.studyName);
					ykqInfo.setTypeName(getString(R.string.pthz));
					
					ykqInfo.setPowerCode(StudyYkqTwoActivity.studiedNames.get(1));
					ykqInfo.setPlayCode(StudyYkqTwoActivity.studiedNames.get(9));
					
					ykqInfo.setUpCode(StudyYkqTwoActivity.studiedNames.get(3)); 
					
					ykqInfo.setLeftCode(StudyYkqTwoActivity.studiedNames.get(4));
					ykqInfo.setRightCode(StudyYkqTwoActivity.studiedNames.get(6));
					ykqInfo.setEnterCode(StudyYkqTwoActivity.studiedNames.get(5));
					ykqInfo.setDownCode(StudyYkqTwoActivity.studiedNames.get(2));
					
					ykqInfo.setHomeCode(StudyYkqTwoActivity.studiedNames.get(7));
					ykqInfo.setVoiceCode(StudyYkqTwoActivity.studiedNames.get(8));
					
					ykqInfo.setVolumeDownCode(StudyYkqTwoActivity.studiedNames.get(10));
					ykqInfo.setVolumeUpCode(StudyYkqTwoActivity.studiedNames.get(11));
					
					ykqInfo.setDigit0Code(StudyYkqTwoActivity.studiedNames.get(12));
					ykqInfo.setDigit1Code(StudyYkqTwoActivity.studiedNames.get(13));
					ykqInfo.setDigit2Code(StudyYkqTwoActivity.studiedNames.get(14));
					ykqInfo.setDigit3Code(StudyYkqTwoActivity.studiedNames.get(15));
					ykqInfo.setDigit4Code(StudyYkqTwoActivity.studiedNames.get(16));
					ykqInfo.setDigit5Code(StudyYkqTwoActivity.studiedNames.get(17));
					ykqInfo.setDigit6Code(StudyYkqTwoActivity.studiedNames.get(18));
					ykqInfo.setDigit7Code(StudyYkqTwoActivity.studiedNames.get(19));
					ykqInfo.setDigit8Code(StudyYkqTwoActivity.studiedNames.get(20));
					ykqInfo.setDigit9Code(StudyYkqTwoActivity.studiedNames.get(21));
					
					ykqInfo.setType("2");
					if(mac != null){
						existingCount = hasDuplicate(StyleYkqActivity.studyName, mac);
					}

					if(existingCount > 0){
						Toast.makeText(this, getString(R.string.exist), Toast.LENGTH_SHORT).show();
					}else{
						long result = ykqDao.insert(ykqInfo);
						if (result > 0) {
							Intent intent = new Intent(this,YKqTypeTwoActivity.class);
							intent.putExtra("ykq_name", StyleYkqActivity.studyName);
							startActivity(intent);
							
							for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
								AddYkqActivity.openActivities.get(i).finish();
							}
						}
					}
				}
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.study_finish);
		setTitle2(R.string.ywc);
		
		// "type" and "mac" may be null and "what" defaults to 0. All three are read once here and
		// stay fixed for this screen's lifetime.
		ykqType = getIntent().getStringExtra("type");
		mac = getIntent().getStringExtra("mac");
		what = getIntent().getIntExtra("what", 0);
		
		// Registering here lets a later successful save, on this screen or another, finish this
		// screen together with the rest of the flow.
		AddYkqActivity.openActivities.add(this);
		
		prefs = PrefsUtil.getPreferences(this);
		
		ykqDao = new BoxRepository(this);
		
		Random rand = new Random();
        // nextInt(200) yields 0 to 199, and adding 1 gives 1 to 200; for example, 0 becomes 1 and
        // 199 becomes 200.
        randomCode=rand.nextInt(200)+1;
        
        ykqInfo = new RemoteInfo();
	}

}
