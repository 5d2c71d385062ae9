/*
 * Shows a life-pay detail screen filled with generated rows. The window keeps the soft keyboard
 * hidden, and onCreateView inflates the layout. onViewCreated then finds the PowerfulListView,
 * gives it an ArrayAdapter over 100 strings, attaches a scroll listener and calls initData.
 */
package com.dorsario.lock.community.life;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.PowerfulListView;
import com.dorsario.lock.R;

public class LifePayDetailFragment extends BaseFragment implements View.OnClickListener{

  @Override
  public void onActivityCreated(Bundle savedInstanceState){
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    super.onActivityCreated(savedInstanceState);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    return inflater.inflate(R.layout.fragment_service_lifepay_detail, container, false);
  }


  private PowerfulListView listView;


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState){
    super.onViewCreated(view, savedInstanceState);

    listView = (PowerfulListView) view.findViewById(R.id.pfl_list_view);


    String[] str = new String[100];
    for (int i = 0; i < str.length; i++) {
      // Every fifth row, starting at row 0, gets two extra lines, so row heights differ. For
      // example, i = 5 gives "5 * 5 = 25" followed by "abc" and "def" on new lines, while i = 6
      // gives just "6 * 6 = 36".
      if (i % 5 == 0) str[i] = i + " * " + i + " = " + i * i + "\nabc\ndef";
      else str[i] = i + " * " + i + " = " + i * i;
    }
    // simple_spinner_item is a platform layout holding one TextView, so each string fills one row.
    listView.setAdapter(new ArrayAdapter<>(this.getContext(), android.R.layout.simple_spinner_item, str));


    listView.setOnScrollListener(new PowerfulListView.OnScrollListener() {
      @Override
      public void onScroll(int totalItemCount, int lastVisibleItem) {
      }
    });

    initData();

  }


  private void initData(){
  }


  @Override
  public void onClick(View v){
    handleClick();
  }


  private void handleClick(){

  }
}
