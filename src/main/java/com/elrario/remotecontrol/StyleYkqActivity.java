/*
 * Lets the user pick between the 21-key and 24-key study screens and forwards the name extra to
 * the chosen one. onCreate stores the name in a static field, sets the title from it, registers
 * the screen in AddYkqActivity.openActivities and attaches click listeners to the two images. A
 * click starts the matching screen and finishes this one.
 */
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
     * Static; set from the intent in onCreate and passed on as the name extra, and null when no
     * name was given.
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
        // Finishing right after the start removes this chooser from the back stack.
        case R.id.style_tv_21:
            intent = new Intent(this, StudyYkqTwoActivity.class);
            intent.putExtra("name", studyName);
            startActivity(intent);
            finish();
            break;
        case R.id.style_tv_24:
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
        setContentView(R.layout.activity_style_ykq);
        studyName = getIntent().getStringExtra("name");
        // An empty or missing name falls back to the default title resource.
        if (TextUtils.isEmpty(studyName))
        {
            setTitle2(R.string.style_ykq_title);
        } else
        {
            setTitle3(studyName);
        }
        AddYkqActivity.openActivities.add(this);
        styleItems = new ArrayList<>();
        StyleItem s = new StyleItem();
        s.setName(getString(R.string.style_tv_21));
        s.setType(1);
        s.setIconRes(R.drawable.style_tv_21_ic);
        StyleItem s1 = new StyleItem();
        s1.setName(getString(R.string.style_tv_24));
        s1.setType(1);
        s1.setIconRes(R.drawable.style_tv_24_ic);
        styleItems.add(s);
        styleItems.add(s1);
        studyTwoButton = (ImageView)findViewById(R.id.style_tv_21);
        studyOneButton = (ImageView)findViewById(R.id.style_tv_24);
        studyTwoButton.setOnClickListener(this);
        studyOneButton.setOnClickListener(this);
    }
}
