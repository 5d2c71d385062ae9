/*
 * Edits one text value in a title-bar activity and returns it to the calling fragment. The public
 * startForResult overloads all lead into the private one, which packs the content, hint, input
 * type and maximum length into the arguments. onViewCreated reads them back to set up the
 * EditText. The title-bar save button puts the trimmed text into the result and finishes the
 * activity.
 */
package com.dorsario.lock.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;

/**
 * 编辑一项文字（名称、联系人、电话…）：标题栏右侧“保存”把内容以 "extra.content" 返回给打开它的页面（RESULT_OK）。
 */
public class SingleEditorFragment extends BaseFragment {

    /**
     * Used both as the argument key for the starting text and as the result extra key, so callers
     * read the result under this key.
     */
    private static final String EXTRA_CONTENT = "extra.content";
    private static final String EXTRA_HINT = "extra.hint";
    private static final String EXTRA_INPUT_TYPE = "extra.input_type";
    private static final String EXTRA_MAX_LENGTH = "extra.max_length";

    private EditText contentEdit;

    public static void startForResult(String title, String content, Fragment fragment, int requestCode) {
        // maxLength 0 means no length limit, and the hint is null.
        startForResult(title, content, null, InputType.TYPE_CLASS_TEXT, 0, fragment, requestCode);
    }

    public static void startForResult(String title, int maxLength, String content, Fragment fragment, int requestCode) {
        startForResult(title, content, null, InputType.TYPE_CLASS_TEXT, maxLength, fragment, requestCode);
    }

    public static void startForResultWithHint(String title, String content, String hint, int inputType,
                                              Fragment fragment, int requestCode) {
        startForResult(title, content, hint, inputType, 0, fragment, requestCode);
    }

    private static void startForResult(String title, String content, String hint, int inputType, int maxLength,
                                       Fragment fragment, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putString(EXTRA_HINT, hint);
        bundle.putInt(EXTRA_INPUT_TYPE, inputType);
        bundle.putInt(EXTRA_MAX_LENGTH, maxLength);
        // The result returns to the fragment's onActivityResult with requestCode; the fragment
        // must be attached, since getActivity supplies the context.
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(), title, bundle,
                SingleEditorFragment.class), requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        contentEdit = (EditText) view.findViewById(R.id.et_single_editor);
        // Falls back to plain text when the key is missing; e.g. a caller passing TYPE_CLASS_PHONE
        // gets the phone keyboard.
        contentEdit.setInputType(args.getInt(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT));
        int maxLength = args.getInt(EXTRA_MAX_LENGTH);
        if (maxLength > 0) {
            // Replaces any filters from the layout with one length filter; e.g. maxLength 20 stops
            // input after 20 characters.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        contentEdit.setHint(args.getString(EXTRA_HINT));
        contentEdit.setText(args.getString(EXTRA_CONTENT));
        // Puts the cursor after the starting text; null content gives length 0.
        contentEdit.setSelection(contentEdit.getText().length());
        getTitleBar().addRightTextButton(getString(R.string.single_editor_save), v -> {
            Intent data = new Intent();
            // Trimmed, so surrounding spaces are dropped and input of only spaces returns an empty
            // string.
            data.putExtra(EXTRA_CONTENT, contentEdit.getText().toString().trim());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        });
    }
}
