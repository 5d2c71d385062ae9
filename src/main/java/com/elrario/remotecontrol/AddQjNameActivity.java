/*
 * Takes a name for a new scene and, if the current box has suitable remotes, passes a new
 * SceneInfo to the device-picking screen. The scene id is the current time in milliseconds as a
 * decimal string. The box address comes from the static currentBox, which is refreshed in
 * onResume. The scene is not saved here; it travels as a serializable extra along with the name,
 * id, address and mode 1.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.model.SceneInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.Date;
import java.util.List;

public class AddQjNameActivity extends BaseActivity {

	private EditText nameInput;
	private BoxRepository dbHelper;
	List<RemoteInfo> sceneList;
	private String sceneId;
	
	private static DeviceInfo currentBox;
	
	public void onAction(View arg0) {

		switch (arg0.getId()) {
		case R.id.btn_qjName_next:
			String name = nameInput.getText().toString().trim();
			// The name is trimmed first, so input of only spaces counts as empty.
			if(TextUtils.isEmpty(name)) {
				ToastUtil.show(this, getString(R.string.isEmpty_quanjing_name));
			}else{
				long currentTime = new Date().getTime();
				SceneInfo sceneInfo = new SceneInfo();
				// For example, 1234567890123 ms gives the id "1234567890123". Two scenes made in
				// the same millisecond get the same id.
				sceneId = currentTime+"";
				sceneInfo.setId(sceneId);
				sceneInfo.setMac(currentBox.getAddress());
				sceneInfo.setName(name);
				sceneInfo.setDescription("");
				
				// There are two checks: the box must have at least one remote, and then at least
				// one remote of type "11", "12" or "18". Both failures show the same toast.
				List<RemoteInfo> remoteList = dbHelper.getRemotes(currentBox.getAddress());
				if(remoteList!=null&&remoteList.size()>0){
					sceneList = dbHelper.getRemotesByType(currentBox.getAddress(), "11", "12", "18");
					if(sceneList!=null&&sceneList.size()>0){
						Intent intent = new Intent(this, QjAddShebeiActivity.class);
			        	Bundle bundle = new Bundle();  
			        	bundle.putSerializable("scenneInfo", sceneInfo);  
			        	intent.putExtras(bundle);
			        	intent.putExtra("name", name);
			        	intent.putExtra("id", sceneId);
			        	intent.putExtra("mac", currentBox.getAddress());
			        	intent.putExtra("what", 1);
			        	startActivity(intent);
			        	// Finishing here means back from the picker skips name entry.
			        	finish();
					}else{
						ToastUtil.show(this, getString(R.string.scene_empty));
					}					
				}else{
					ToastUtil.show(this, getString(R.string.scene_empty));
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
		setContentView(R.layout.activity_qj_name);
		// set title text which placed at top of the activity
		setTitle3(getString(R.string.quanjing_ruler_name));
		
		nameInput = (EditText)findViewById(R.id.et_qj_name_name);
		dbHelper = new BoxRepository(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The box is replaced only when the application has one; otherwise the static value from
		// an earlier resume stays.
		if(AppApplication.getInstance().getTelecontrolCallback() != null) {
    		currentBox = AppApplication.getInstance().getTelecontrolCallback();
    	}
	}
}
