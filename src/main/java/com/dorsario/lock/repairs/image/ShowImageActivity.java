/*
 * Shows the image paths passed in the "data" extra as a grid and lets the user finish with up to
 * four of them. The done button maps the adapter's selected positions back to paths and returns
 * them under "listimg" with result code 2, the pair MainPicActivity checks for.
 */
package com.dorsario.lock.repairs.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片
 *
 */
public class ShowImageActivity extends BaseActivity {
	private GridView gridView;
	private GridAdapter adapter;
	private List<String> paths;
	private int nowPicNumber = 0;
	
	/**
	 * Keeps the adapter's selection order. Each selected position must be a valid index into
	 * paths, e.g. positions [3, 0] give [paths[3], paths[0]].
	 */
	private List<String> getSelectedPaths(){
		List<String> pathList = new ArrayList<String>();
		List<Integer> selectedPos = adapter.getSelectItems();
		for(int i=0; i<selectedPos.size(); i++){
			pathList.add(paths.get(selectedPos.get(i)));
		}
		return pathList;
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.bc_btn_RButton:
			Intent in=new Intent();
			List<String> list=getSelectedPaths();
			// With five or more selected the toast appears and the activity stays open, so the
			// user can deselect and retry.
			if(list.size()>4){
				showToast("最多选4张");
				break;
			}
			in.putExtra("listimg", (Serializable)list);
			setResult(2, in);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back only shows the selection count; no result is set, so the caller receives the
		// default canceled result.
		Toast.makeText(ShowImageActivity.this, "选中 "+adapter.getSelectItems().size()+" item", Toast.LENGTH_LONG).show();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_showimage);
		setTitle3("选择图片");
		setRightText("完成");
		gridView = (GridView) findViewById(R.id.gridv);
		// paths may be null when the extra is missing; it is handed to the adapter as is.
		paths = getIntent().getStringArrayListExtra("data");
		nowPicNumber =getIntent().getIntExtra("nowpicnumner", 0);
		adapter = new GridAdapter(ShowImageActivity.this, paths, gridView);
		gridView.setAdapter(adapter);
	}

	
}
