/*
 * Drives a custom on-screen keyboard for typing vehicle plate numbers into one EditText, and
 * checks finished plates. The constructor binds the helper to a KeyboardView found in the hosting
 * Activity and fills lookup lists. The key listener then edits the text at the cursor. The
 * provinceMode flag decides which keyboard is shown and which array a key code indexes: the
 * province keyboard before the first character, and the letter/digit keyboard after it.
 * showKeyboard and hideKeyboard slide the view in and out, and isKeyboardShowing reads the same
 * visibility.
 */
package com.dorsario.lock.park.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.utils.SystemUtils;
import com.dorsario.lock.R;

import java.util.ArrayList;
import java.util.List;

public class PlateInputHelper {
    private Context ctx;
    private Keyboard provinceKeyboard;
    private Keyboard letterKeyboard;
    private KeyboardView keyboardView;
    private EditText plateInput;
    /**
     * Holds the same entries as provinces and keyChars. isValidPlate uses these lists for
     * membership tests, while key handling indexes the arrays directly.
     */
    private List<String> provinceList = new ArrayList<>();
    private List<String> letterList = new ArrayList<>();
    /**
     * True while the next typed key should be read as a province entry. It is set together with
     * every keyboard swap, so the flag always matches the keyboard on screen.
     */
    private boolean provinceMode = true;
    private int mode = 0;


    /**
     * ctx must be an Activity whose layout contains R.id.keyboard_view, because the view is looked
     * up through a cast. A Context of any other kind throws ClassCastException here.
     */
    public PlateInputHelper(Context ctx, EditText plateInput) {
        this.ctx = ctx;
        this.plateInput = plateInput;
        provinceKeyboard = new Keyboard(ctx, R.xml.province_short_keyboard);
        letterKeyboard = new Keyboard(ctx, R.xml.lettersanddigit_keyboard);

        keyboardView = (KeyboardView) ((Activity) ctx).findViewById(R.id.keyboard_view);
        // Starts on the province keyboard with provinceMode already true, so the first key pressed
        // is read as a province.
        keyboardView.setKeyboard(provinceKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        // 批量导入省份简写
        provinces = new String[]{
                "京",
                "津",
                "冀",
                "鲁",
                "晋",
                "蒙",
                "辽",
                "吉",
                "黑",
                "沪",
                "苏",
                "浙",
                "皖",
                "闽",
                "赣",
                "豫",
                "鄂",
                "湘",
                "粤",
                "桂",
                "渝",
                "川",
                "贵",
                "云",
                "藏",
                "陕",
                "甘",
                "青",
                "琼",
                "新",
                "港",
                "澳",
                "台",
                "宁"};

        // 批量车牌字符简写
        keyChars = new String[]{
                "0",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "Q",
                "W",
                "E",
                "R",
                "T",
                "Y",
                "U",
                "I",
                "O",
                "P",
                "A",
                "S",
                "D",
                "F",
                "G",
                "H",
                "J",
                "K",
                "L",
                "Z",
                "X",
                "C",
                "V",
                "B",
                "N",
                "M"};
        // Builds the lists after the arrays exist, because both arrays are assigned earlier in
        // this constructor.
        for (String s : provinces) {
            provinceList.add(s);
        }
        for (String c : keyChars) {
            letterList.add(c);
        }
    }

    private String[] provinces;
    private String[] keyChars;

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int i) {
        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Codes of 200 and above are ignored. The four named codes are matched first, so they
            // are never used as array indexes.
            if (primaryCode < 200) {
                switch (primaryCode) {
                    case KEYCODE_DELETE:
                        // 如果输入框内有文本
                        String s = plateInput.getText().toString();
                        int end = plateInput.getSelectionEnd();
                        int start = plateInput.getSelectionStart();
                        // With start == end, this removes the one character before the cursor. For
                        // example, "京A1" with the cursor at 3 becomes "京A" with the cursor at 2.
                        // Nothing is removed when the cursor is at position 0.
                        if (start > 0) {
                            s = s.substring(0, start - 1) + s.substring(end);
                            plateInput.setText(s);
                            plateInput.setSelection(start - 1);
                            // Deleting the first character returns to the province keyboard,
                            // because the next character typed will again be the plate's first.
                            if (start - 1 == 0) {
                                keyboardView.setKeyboard(provinceKeyboard);
                                provinceMode = true;
                            }
                        }
                        // Catches an empty field even when nothing was deleted, for example when
                        // the cursor sat at 0, so an empty plate always shows provinces.
                        if (plateInput.getText().length() == 0) {
                            keyboardView.setKeyboard(provinceKeyboard);
                            provinceMode = true;
                        }
                        break;
                    case KEYCODE_DONE:
                        break;

                    // Switching to letters is refused while the field is empty, and a tip is shown
                    // instead. This keeps the first character a province.
                    case KEYCODE_DOWN_LETTER:
                        if (TextUtils.isEmpty(plateInput.getText().toString())) {
                            TipUtils.show(ctx.getString(R.string.change_province_change_keybord), ctx);
                        } else {
                            keyboardView.setKeyboard(letterKeyboard);
                            provinceMode = false;
                        }
                        break;

                    case KEYCODE_BACK_PROVINCE:
                        keyboardView.setKeyboard(provinceKeyboard);
                        provinceMode = true;
                        break;
                    // Every other code below 200 is an index into provinces in province mode, and
                    // into keyChars otherwise.
                    default:
                        String show;
                        if (provinceMode) {
                            show = provinces[primaryCode];

                            // After one province is typed, the helper switches to letters at once.
                            // This happens even if the insert below is skipped because the field
                            // is full.
                            keyboardView.setKeyboard(letterKeyboard);
                            provinceMode = false;
                        } else {
                            show = keyChars[primaryCode];
                        }
                        int index = plateInput.getSelectionStart();

                        String oldStr = plateInput.getText().toString();
                        // Inserts at the cursor only while the text is under 7 characters, so
                        // typed input never grows past 7. The cursor then moves just past the new
                        // character.
                        if (oldStr.length() < 7) {
                            oldStr = oldStr.substring(0, index) + show
                                    + oldStr.substring(index);
                            plateInput.setText(oldStr);
                            plateInput.setSelection(index + 1);
                        }
                        break;
                }
            }
        }

        @Override
        public void onText(CharSequence charSequence) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * 删除键
     **/
    private static final int KEYCODE_DELETE = 112;

    /**
     * 完成键，不做处理
     **/
    private static final int KEYCODE_DONE = 66;

    /**
     * 降序省键，主要是用于返回回来降序省
     **/
    private static final int KEYCODE_BACK_PROVINCE = 114;

    /**
     * 某人一个车牌 要改变字符
     **/
    private static final int KEYCODE_DOWN_LETTER = 113;

    /**
     * Returns false for null, empty or text under 7 characters. Otherwise it splits the plate into
     * its first character, its second character and the rest. For example, "京A12345" gives "京",
     * "A" and "12345": 京 is a province, A is in letterList, and "12345" holds no province, so the
     * result is true.
     */
    public boolean isValidPlate(String plate) {
        if (TextUtils.isEmpty(plate) || plate.length() < 7) {
            return false;
        }
        String province = plate.substring(0, 1);
        String numOrLetter = plate.substring(1, 2);
        String lastPlate = plate.substring(2);
        // 后面的部分不能包含省份简写
        for (String str : provinceList) {
            if (lastPlate.contains(str)) {
                return false;
            }
        }

        // The first character must be one of the provinces entries.
        if (!provinceList.contains(province)) {
            return false;
        }

        // 第二位必须是字母或数字
        if (!letterList.contains(numOrLetter)) {
            return false;
        }
        return true;
    }

    public void showKeyboard() {
        // Visibility is read before SystemUtils.hideKeyboard runs. The slide-in animation only
        // plays when the view was GONE or INVISIBLE, so calling this twice does not restart it.
        int visibility = keyboardView.getVisibility();
        SystemUtils.hideKeyboard((Activity) ctx);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.clearAnimation();
            keyboardView.setVisibility(View.VISIBLE);
            Animation an = AnimationUtils.loadAnimation(ctx, R.anim.anim_slide_bottom_in);
            keyboardView.startAnimation(an);
        }
    }

    public void hideKeyboard() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            // clearAnimation stops any slide-in still running, so the slide-out starts from the
            // current state.
            keyboardView.clearAnimation();
            Animation an = AnimationUtils.loadAnimation(ctx, R.anim.anim_slide_bottom_out);
            an.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view stays VISIBLE until the slide-out ends, so isKeyboardShowing still
                    // returns true during the animation. Calling hideKeyboard again in that window
                    // restarts the animation.
                    keyboardView.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            keyboardView.startAnimation(an);
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

}
