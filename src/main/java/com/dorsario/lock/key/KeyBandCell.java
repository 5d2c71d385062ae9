/*
 * Collects a home address and submits it. A region comes from the device list returned by
 * BleUtils, the city from SelectCityActivity and the village, building, floor and house from
 * SelectVillageActivity, each returned through onActivityResult under request codes 7 and 9.
 * submit then checks the choices and login state and either binds the house or, with the share
 * switch on, sends a house request; request code 2 resumes submit after a login screen returns. A
 * city must be picked before the address picker opens, and a new city clears the chosen building,
 * floor and house.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.BuildingInfoBean;
import com.dorsario.lock.bean.TerminusAddress;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.ui.login.LoginUi;
import com.elrario.terminus.model.DeviceInfo;
import com.elrario.terminus.ble.BleUtils;

import java.util.List;

public class KeyBandCell extends BaseActivity implements View.OnClickListener
{
    private Button submitButton;
    private TextView cityText;
    private TextView addressText;
    TextView regionText;
    private EditText remarkEdit;
    private SwitchButton shareSwitch;
    /**
     * These three ids are set only by the city picker result; regionId still null means no city is
     * chosen, which blocks both the address picker and submit.
     */
    private String provinceId = null;
    private String cityId =null;
    private String regionId = null;
    /**
     * Set together from the address picker result; house is what submit checks before going ahead.
     */
    TerminusAddress village;
    BuildingInfoBean building;
    BuildingInfoBean floor;
    BuildingInfoBean house;
    /**
     * Taken from the first device in regionList on creation; the sharing path refuses to submit
     * while it is empty.
     */
    String ownerId;
    /**
     * Holds the trimmed remark read in submit, or the house name when the remark was left blank.
     */
    String remark = "";

    LinearLayout switchLayout = null;
    List<DeviceInfo> regionList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_band_cell);
        setTitle3(getString(R.string.home));

        regionText = (TextView) findViewById(R.id.city_region);
        // Defaults the region label and ownerId to the first device, so with one device the region
        // picker never has to be opened.
        regionList = BleUtils.getDeviceList(this);
        if (regionList.size() > 0)
        {
            String region = regionList.get(0).getName();
            ownerId = regionList.get(0).getId();
            regionText.setText(region);
        }
        else {
			regionText.setText(getString(R.string.please_input_region_info));
		}

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        remarkEdit = (EditText) findViewById(R.id.remark_edit_back);

        switchLayout = (LinearLayout) findViewById(R.id.share_switch_show);
        shareSwitch = (SwitchButton) findViewById(R.id.share_switch);
        shareSwitch.setOnCheckedChangeListener(new ShareSwitchListener(this));
        // The switch starts off, so submit takes the plain bind path until the user turns sharing
        // on.
        shareSwitch.setChecked(false);

        cityText = (TextView) findViewById(R.id.city_name);
        addressText = (TextView) findViewById(R.id.select_address);
    }

    /**
     * Shows prompt in a confirmation dialog whose confirm action is handled by
     * ConfirmClickListener, which is given this activity.
     */
    void showConfirmDialog(String prompt,
            final SubmitHouseRequest submitHouseRequest)
    {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(prompt);
        confirmDialog.setOnConfirmListener(new ConfirmClickListener(this));
        confirmDialog.show();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the soft keyboard opened for the remark field so it does not stay up when the
        // screen is left.
        hideKeyboard(remarkEdit);
    }

    /**
     * Checks run in order, region then house, then login state; the first missing piece gets a
     * prompt on its field and stops there, e.g. with no city chosen only cityText is prompted.
     */
    private void submit()
    {
        remark = remarkEdit.getText().toString().trim();
        if (regionId == null)
        {
            showFieldPrompt(cityText);
        }
        else if (house == null)
        {
            showFieldPrompt(addressText);
        }
        else
        {
            // A blank remark falls back to the house name, so a bind never goes out with an empty
            // label.
            if ((remark == null) || ("".equals(remark)))
            {
                remark = house.getName();
            }

            UserInfo userInfo = AppApplication.getInstance().getUserInfo();
            if (userInfo != null)
            {
                String username = userInfo.getLogin_Name();
                // A user record without a login name opens the login screen without a request
                // code, so submit does not resume on return and must be tapped again.
                if ((username == null) || ("".equals(username)))
                {
                    startActivity(new Intent(this, LoginUi.class));
                    showToast(getString(R.string.request_creata_account));
                }
                else
                {
                    if (!AppApplication.getInstance().isLoggedIn())
                    {
                        // Request code 2 makes onActivityResult call submit again once login
                        // succeeds.
                        startActivityForResult(new Intent(this, LoginUi.class),
                                2);

                    }
                    else if (!shareSwitch.isChecked())
                    {
                        // Share switch off: bind the house directly with the remark.
                        BindHouseRequest bindHouseRequest = new BindHouseRequest(
                                this, this);
                        bindHouseRequest.bind(remark);
                    }
                    else
                    {
                        // Share switch on: sending the house request needs an owner id, so an
                        // empty one only shows an error toast.
                        if (TextUtils.isEmpty(ownerId))
                        {
                            showToast(getString(R.string.owner_info_error));
                        }
                        else
                        {
                            SubmitHouseRequest submitHouseRequest = new SubmitHouseRequest(
                                    this, this);
                            submitHouseRequest.submit(true);
                        }
                    }
                }
            }
            else
            {
                startActivity(new Intent(this, LoginUi.class));
                showToast(getString(R.string.request_creata_account));
            }
        }
    }

    /**
     * Fills the names in list order so that an index chosen in the dialog matches the same index
     * in regionList.
     */
    private void showRegionPicker()
    {
        int count = regionList.size();
        String regions[] = new String[count];
        for (int i = 0; i < count; i++)
        {
            regions[i] = regionList.get(i).getName();
        }
        final ChoiceDialog choiceDialog = new ChoiceDialog(this);
        choiceDialog.setItems(regions);
        choiceDialog.setOnItemClickListener(new ChoiceClickListener(this,choiceDialog));
        choiceDialog.show();
    }

    public void onAction(View actionView)
    {
        switch (actionView.getId())
        {
            case R.id.region_layout:
                // The region picker opens only when at least one device exists; otherwise the tap
                // does nothing.
                if (regionList.size() > 0)
                {
                    showRegionPicker();
                }
                break;
            case R.id.city_layout:
                // Request code 7 routes the chosen city and its ids back to onActivityResult.
                startActivityForResult(new Intent(this, SelectCityActivity.class), 7);
                break;
            case R.id.address_layout:
                // The address picker needs a chosen city; without one the city field is prompted
                // instead.
                if (regionId != null)
                {
                    Intent intent = new Intent(this, SelectVillageActivity.class);
                	// Passes the three ids from the city picker so the village picker works within
                	// that region.
                	intent.putExtra("province_id", provinceId);
                	intent.putExtra("city_id", cityId);
                	intent.putExtra("region_id", regionId);
                    startActivityForResult(intent, 9);
                }
                else
                {
                    showFieldPrompt(cityText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 2:
                // Retries submit only if login actually took place; a login screen backed out of
                // leaves the form as it was.
                if (AppApplication.getInstance().isLoggedIn())
                {
                    submit();
                }
                break;
            case 7:
                if (data != null)
                {
                    String cityResult = data.getStringExtra("result_city");
                    cityText.setText(cityResult);
                    
                    provinceId = data.getStringExtra("province_id");
                    cityId = data.getStringExtra("city_id");
                    regionId  = data.getStringExtra("region_id");
                    
                    // Clears the previous building, floor and house so an address from the old
                    // city cannot be submitted; village is left but no longer shown.
                    house = null;
                    floor = null;
                    building = null;
                    addressText.setText(getString(R.string.select_village));
                    
                }
                break;
            case 9:
                if (data != null)
                {
                    village = (TerminusAddress) data
                            .getSerializableExtra("village");
                    building = (BuildingInfoBean) data
                            .getSerializableExtra("current_building");
                    floor = (BuildingInfoBean) data
                            .getSerializableExtra("current_floor");
                    house = (BuildingInfoBean) data
                            .getSerializableExtra("current_house");
                    // Joins the four names with full-width commas, e.g. village V, building B,
                    // floor F and house H show as "V，B，F，H".
                    addressText.setText(village.getName() + "，"
                            + building.getName() + "，" + floor.getName()
                            + "，" + house.getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v){
    	// Only the submit button is registered with this listener, so it is the only id handled.
    	switch (v.getId()) {
			case R.id.submit_button:
				submit();
				break;

			default:
				break;
		}
    }
}
