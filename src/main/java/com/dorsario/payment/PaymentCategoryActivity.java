/*
 * Lists saved payment categories from a local xUtils database named "payment_category" in a
 * swipe-menu list. Tapping a row opens the right entry screen for it. Swiping offers delete. An
 * add dialog creates a new category, which is opened straight away without being saved here.
 * onResume reloads the list each time the screen is shown. When the table is empty, four default
 * categories (types 257–260) are saved and the list is loaded again. Confirm screens started with
 * request 13 report success (21) or failure (22), which leads on to a result page. The records
 * button sends users to log in first when they are not logged in.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.AddCategoryDialog;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.payment.model.PaymentCategoryModel;

import java.util.List;

public class PaymentCategoryActivity extends BaseActivity {
	private SwipeMenuListView categoryList;
	CategoryAdapter categoryAdapter;
	List<PaymentCategoryModel> categories;
	
	/**
	 * Type 260 goes to the phone edit screen. A category that already has a card number goes
	 * straight to confirm with request 13. All others go to the general edit screen. Only request
	 * 13 results are acted on in onActivityResult.
	 */
	private void openPaymentPage(PaymentCategoryModel category) {
		if (category.getType() == 260) {
			Intent intent = new Intent(this, PayPhoneEditActivity.class);
			intent.putExtra("model", category);
			startActivityForResult(intent, 11);
		} else if (category.getCardNumber() != null) {
			Intent intent = new Intent(this, PayConfirmActivity.class);
			intent.putExtra("model", category);
			startActivityForResult(intent, 13);
		} else {
			Intent intent = new Intent(this, PayEditActivity.class);
			intent.putExtra("model", category);
			startActivityForResult(intent, 11);
		}
	}
	
	/**
	 * Assigned in loadCategories, which onResume calls, so delete and seed can use it afterwards.
	 */
	private DbUtils dbManager;
	/**
	 * 删除缴费类型
	 * 
	 * @param category
	 */
	private void deleteCategory(PaymentCategoryModel category) {
		if (category == null) {
			return;
		}
		try {
			// Counts saved rows sharing this category's type, to decide between clearing and
			// deleting.
			List<PaymentCategoryModel> temp=dbManager
					.findAll(Selector.from(
							PaymentCategoryModel.class).where(
							"type", "=", category
									.getType()));
			// When this is the last row of its type, the row is kept but its listed columns are
			// written from a fresh model that carries only id, type and name. Those columns
			// therefore take that model's unset values, clearing the saved payment details.
			if(temp.size()==1){
				//如果只剩下一条缴费类型，则保留分类，只把缴费记录里面的信息清空
				PaymentCategoryModel temp1=new PaymentCategoryModel();
				temp1.setId(category.getId());
				temp1.setType(category.getType());
				temp1.setName(category.getName());
				dbManager.update(temp1,"cardNumber","userName",
						"money","provinceId","provinceName",
						"cityId","cityName","payProjectId","payProjectName",
						"payUnitId","payUnitName",
						"productId","productName");
			}else{
				//否则删除该条缴费类型
			dbManager.delete(category);
			}
		} catch (DbException e) {
			// A database error is only logged; the list is still reloaded below.
			e.printStackTrace();
		}
		//更新数据源
		loadCategories();
	}
	
	/**
	 * 打开缴费记录列表
	 */
	private void openRecords() {
		// When not logged in, this opens login with request 12; onActivityResult calls this method
		// again once login succeeds.
		if (AppApplication.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, PaymentRecordActivity.class));
		} else {
			startActivityForResult(new Intent(this, LoginUi.class), 12);
			showToast(getString(R.string.login_for_pay));
		}
	}
	
	/**
	 * 根据选项创建缴费类型
	 * 
	 * @param type
	 *            选项位置
	 */
	final void createCategory(int type) {
		// Dialog positions 0–3 map to types 257–260, the same codes used by seedDefaultCategories.
		// Any other position opens a model with no type or name set.
		PaymentCategoryModel category = new PaymentCategoryModel();
		switch (type) {
		case 0:
			category.setType(257);
			category.setName(getString(R.string.water));
			break;
		case 1:
			category.setType(258);
			category.setName(getString(R.string.electric));
			break;
		case 2:
			category.setType(259);
			category.setName(getString(R.string.fuel));
			break;
		case 3:
			category.setType(260);
			category.setName(getString(R.string.phone));
			break;
		}
		openPaymentPage(category);
	}
	
	/**
	 * 显示新增缴费类型对话框
	 */
	private void showAddDialog() {
		new AddCategoryDialog(this)
				.setOnSelectListener(new AddCategoryDialog.DialogActionListener() {
					@Override
					public void onPositiveButtonClick(int selected) {
						createCategory(selected);
					}
				}).show();
	}
	
	/**
	 * Recreates the DbUtils handle on each call, then loads every row. An empty or null result
	 * triggers seeding, which saves four rows and calls back here once; the second pass finds rows
	 * and sets the adapter. The returned list is the first query's result, so in the seeding path
	 * it is not the seeded rows.
	 */
	private List<PaymentCategoryModel> loadCategories() {
		dbManager = DbUtils
				.create(this, "payment_category");
		List<PaymentCategoryModel> categories = null;
		try {
			categories = dbManager
					.findAll(Selector.from(
							PaymentCategoryModel.class));

			if (categories==null||categories.size() == 0) {
					
				seedDefaultCategories();
			} else {
				// The field is replaced only when rows exist; row clicks and swipe deletes index
				// into it.
				this.categories = categories;
				categoryAdapter = new CategoryAdapter(this);
				categoryList.setAdapter(categoryAdapter);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return categories;
	}
	
	
	
	
	/**
	 * Saves one default category per type 257–260 with its localized name.
	 */
	private void seedDefaultCategories() {
		PaymentCategoryModel category1 = new PaymentCategoryModel();
		category1.setType(257);
		category1.setName(getString(R.string.water));
		PaymentCategoryModel category2 = new PaymentCategoryModel();
		category2.setType(258);
		category2.setName(getString(R.string.electric));
		PaymentCategoryModel category3 = new PaymentCategoryModel();
		category3.setType(259);
		category3.setName(getString(R.string.fuel));
		PaymentCategoryModel category4 = new PaymentCategoryModel();
		category4.setType(260);
		category4.setName(getString(R.string.phone));
		
		try {
			dbManager.save(category1);
			dbManager.save(category2);
			dbManager.save(category3);
			dbManager.save(category4);
			
			// The reload runs only if all four saves succeed; a failed save stops the recursion.
			loadCategories();
		}catch(DbException e) {
			e.printStackTrace();
		}
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.add_category_btn:
			showAddDialog();
			break;
		case R.id.right_action:
			openRecords();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 12 retries opening records after login. Request 13 with result 21 opens the
		// success page, passing on the amount from the "payAmount" extra (default 0); that case
		// needs a non-null data intent. Request 13 with result 22 opens the failure page.
		if (requestCode == 12) {
			if (AppApplication.getInstance().isLoggedIn()) {
				openRecords();
			}
		} else if (requestCode == 13 && resultCode == 21) {
			Intent intent = new Intent(this, PaymentSuccessActivity.class);
			float ammount = data.getFloatExtra("payAmount", 0);
			intent.putExtra("payAmount", ammount);
			startActivity(intent);
		} else if (requestCode == 13 && resultCode == 22) {
			startActivity(new Intent(this, PaymentFailedActivity.class));
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.payment_category_activity);
		setTitle3(getString(R.string.title_payment));
		setRightText(getString(R.string.payment_record_action));

		categoryList = (SwipeMenuListView) findViewById(R.id.category_list);
		categoryList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				openPaymentPage(categories.get(arg2));
			}
		});

		SwipeMenuCreator creator = new CategoryMenuCreator(this);

		categoryList.setMenuCreator(creator);

		categoryList
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						deleteCategory(categories
								.get(position));
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list after returning from edit,
		// confirm or login screens.
		loadCategories();
	}

}
