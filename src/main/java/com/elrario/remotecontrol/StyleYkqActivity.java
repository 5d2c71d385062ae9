package com.elrario.remotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.StyleItem;

import java.util.ArrayList;
import java.util.List;

public class StyleYkqActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Static, so the name from the last opened instance is the one passed on to the chosen study
     * screen.
     */
    public static String studyName=null;
    private List<StyleItem> styleItems;
    private ImageView studyTwoButton;
    private ImageView studyOneButton;

    @Override
    public void onClick(View view)
    {
        Intent intent;
        switch (view.getId())
        {
        case 2131362665:
            intent = new Intent(this, StudyYkqTwoActivity.class);
            intent.putExtra("name", studyName);
            startActivity(intent);
            // This screen closes once a study screen starts, so Back goes past it.
            finish();
            break;
        case 2131362666:
            intent = new Intent(this, StudyYkqActivity.class);
            intent.putExtra("name", studyName);
            startActivity(intent);
            finish();
            break;
            
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903240);
        studyName = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(studyName))
        {
            setTitle2(2131230989);
        } else
        {
            setTitle3(studyName);
        }
        AddYkqActivity.openActivities.add(this);
        // These items are built with names and icons but never read in this class.
        styleItems = new ArrayList<>();
        StyleItem s = new StyleItem();
        s.setName(getString(2131231464));
        s.setType(1);
        s.setIconRes(2130838021);
        StyleItem s1 = new StyleItem();
        s1.setName(getString(2131231465));
        s1.setType(1);
        s1.setIconRes(2130838022);
        styleItems.add(s);
        styleItems.add(s1);
        studyTwoButton = (ImageView)findViewById(2131362665);
        studyOneButton = (ImageView)findViewById(2131362666);
        studyTwoButton.setOnClickListener(this);
        studyOneButton.setOnClickListener(this);
    }
}
