/*
 * Enables the activity's submit button only while the reply holds something other than whitespace,
 * re-checking after every edit; the two earlier TextWatcher callbacks do nothing.
 */
package com.dorsario.lock.repairs;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 回复框有内容时才能点“发送”。
 */
class ReplyTextWatcher implements TextWatcher {

    private final RepairDetailedActivity activity;

    ReplyTextWatcher(RepairDetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means a reply of only spaces, such as "   ", leaves the button disabled.
        activity.submitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
