/*
 * Lets the user choose images grouped by folder. On creation it checks external storage, shows a
 * loading dialog and starts a PicLoader on a background thread. buildPicList turns a
 * folder-to-paths map into one PicItem per folder, carrying the image count and first path. When a
 * child activity returns result code 2 for request code 2, the chosen path list is forwarded to
 * this activity's caller with result code 1.
 */
package com.dorsario.lock.repairs.image;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.GridView;
import android.widget.Toast;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPicActivity extends BaseActivity {

	GridView gridView;

	HashMap<String, List<String>> picMap = new HashMap<String, List<String>>();
	List<PicItem> picItems = new ArrayList<PicItem>();
	PicAdapter picAdapter;
	ProgressDialog loadingDialog;
	int nowPicNumber = 0;
	Handler handler = new PicHandler(this);
	
	
	/**
	 * Builds one PicItem per map entry, in the HashMap's unspecified iteration order; an empty map
	 * yields null rather than an empty list.
	 */
	List<PicItem> buildPicList(HashMap<String, List<String>> picMap) {
        	if (picMap.size() == 0) {
            		return null;
        	}
        	List<PicItem> picList = new ArrayList<PicItem>();
        	for (Map.Entry<String, List<String>> entry : picMap.entrySet()) {
                	PicItem picItem = new PicItem();
                	String dir = entry.getKey();
                	List<String> pathList = entry.getValue();
                	picItem.setFolderName(dir);
                	picItem.setImageCount(pathList.size());
                	// Each folder's list must hold at least one path, or get(0) throws
                	// IndexOutOfBoundsException.
                	picItem.setTopImagePath(pathList.get(0));// 获取该组的第一张图片
                	picList.add(picItem);
        	}
        	return picList;
	}
	
	private void loadPictures() {
		// Without mounted external storage only a toast is shown, and neither the dialog nor the
		// loader thread starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is kept in loadingDialog so code outside this method can dismiss it once
		// loading ends.
		loadingDialog = ProgressDialog.show(MainPicActivity.this, null, "正在加载...");
		new Thread(new PicLoader(this)).start();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 with "listimg" is what ShowImageActivity sets on its done button; any
		// other request or result code is ignored.
		if(requestCode==2&&resultCode==2){
			List<String> list= (List<String>) data.getSerializableExtra("listimg");
			Intent in=new Intent();
			in.putExtra("listimg", (Serializable)list);
			// The list is passed on unchanged under the same "listimg" key, with result code 1,
			// before this picker closes.
			setResult(1, in);
			finish();
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_list);
		setTitle3("选择图片");
		// The extra key is read as spelled, "nowpicnumner", and defaults to 0 when the caller
		// omits it.
		nowPicNumber = getIntent().getIntExtra("nowpicnumner", 0);
		gridView = (GridView) findViewById(R.id.main_gridview);
		// Loading starts before the click listener is attached; both happen in onCreate, so taps
		// can't arrive before either is set.
		loadPictures();
		gridView.setOnItemClickListener(new PicItemClickListener(this));
	}
}
