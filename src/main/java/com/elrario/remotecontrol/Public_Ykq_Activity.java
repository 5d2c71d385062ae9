/*
 * Shows the public remote list in a SwipeMenuListView, with a YkqAdapter supplying the rows, a
 * MenuCreator set as the list's swipe-menu creator and a MenuItemClickListener receiving taps on
 * the menu items.
 */
package com.elrario.remotecontrol;

import android.os.Bundle;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

import java.util.ArrayList;

public class Public_Ykq_Activity extends BaseActivity {
  private SwipeMenuListView menuListView;
  YkqAdapter adapter;

  /**
   * Built by a field initializer, so it receives this activity before onCreate has run.
   */
  ArrayList<String> items = new YkqNameList(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_public_ykq);

    setTitle2(R.string.public_yk_qi);

    menuListView = (SwipeMenuListView) findViewById(R.id.menu_listView);

    // The adapter is attached before the menu creator and click listener are set.
    adapter = new YkqAdapter(this);
    menuListView.setAdapter(adapter);

    MenuCreator creator = new MenuCreator(Public_Ykq_Activity.this);

    // set creator
    menuListView.setMenuCreator(creator);

    // listener item click event
    menuListView.setOnMenuItemClickListener(new MenuItemClickListener(
        Public_Ykq_Activity.this));
  }
}
