/*
 * Describes one home tab button: server-supplied image URLs, text colors and a button color, plus
 * transient runtime fields that hold resolved icons and indexes. Only the five strings and the
 * scale travel through the parcel. The color getters first check each server string with
 * isQualifiedColor and fall back to app or HaloButton defaults. The state-list builders pair a
 * selected state with a default state for both text and icon.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;

public class HomeTableBean implements Parcelable {

    @SerializedName("Image")
    public String image;       // 未选中状态的图标
    @SerializedName("ImageActive")
    public String imageActive; // 选中状态的图标
    @SerializedName("TextColor")
    public String textColor;   // 未选中状态的文字颜色(无效颜色值时，使用默认值；有效时，使用返回值)
    @SerializedName("TextColorActive")
    public String textColorActive; // 选中状态的文字颜色(无效颜色值时，使用默认值；有效时，使用返回值)

    @SerializedName("Color")
    public String buttonColor; // 按钮颜色；
    public float imageSizeScale; // 图片尺寸的缩放比例

    /**
     * Gson skips transient fields and writeToParcel skips these too. After parceling they are zero
     * or null and must be filled again at runtime.
     */
    public transient int index;
    public transient int activeIndex;
    public transient int iconId;
    public transient int defaultActiveIconId;
    public transient int defaultIconId;
    public transient Drawable iconDrawableActive;
    public transient Drawable iconDrawable;
    public transient Bitmap iconBitmap;
    public transient Bitmap iconBitmapActive;
    public transient String haloColor;

    public HomeTableBean(){ this.imageSizeScale = 1f;}

    protected HomeTableBean(Parcel in) {
        image = in.readString();
        imageActive = in.readString();
        textColor = in.readString();
        textColorActive = in.readString();
        buttonColor = in.readString();
        imageSizeScale = in.readFloat();
    }

    public static final Creator<HomeTableBean> CREATOR = new Creator<HomeTableBean>() {
        @Override
        public HomeTableBean createFromParcel(Parcel in) {
            return new HomeTableBean(in);
        }

        @Override
        public HomeTableBean[] newArray(int size) {
            return new HomeTableBean[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeString(imageActive);
        parcel.writeString(textColor);
        parcel.writeString(textColorActive);
        parcel.writeString(buttonColor);
        parcel.writeFloat(imageSizeScale);

    }

    public String toString() {
        return " image = " + image + " imageActive = " + imageActive + " textColor = " + textColor
                + " textColorActive = " + textColorActive;
    }

    /**
     *
     * @return true, if textColor and textColorActive are both right color value
     */
    public boolean isTextColorChange(){
        // One valid color on its own is not used. Unless both strings pass, getTextColorStateList
        // keeps both default colors.
        return isQualifiedColor(textColor) && isQualifiedColor(textColorActive); // 两者同时有效才生效
    }

    /**
     *
     * @return true, if iconDrawable can be display
     */
    public boolean isIconDrawableChange(){
        // Only the network bitmaps count here; local drawables are checked by hasEffectiveIcons.
        return (iconBitmap != null) && (iconBitmapActive != null);
    }


    /**
     * 本地图标生效 或 网络图片生效
     */
    public boolean hasEffectiveIcons(){
        return (iconBitmap != null && iconBitmapActive != null)
                || (iconDrawable != null && iconDrawableActive != null);
    }

    /**
     * 获取服务器配置的颜色
     */
    public ColorStateList getTextColorStateList(Context context) {

        // 默认选中时颜色 common_color
        // 未选中时颜色 common_dark
        int normalColor = context.getResources().getColor(R.color.common_dark);
        int acticeColor = context.getResources().getColor(R.color.common_color);

        // Both strings have passed isQualifiedColor, so parseColor only ever receives #RRGGBB or
        // #AARRGGBB text here.
        if(isTextColorChange()) {
            normalColor = Color.parseColor(textColor);
            acticeColor = Color.parseColor(textColorActive);
        }
        // ColorStateList uses the first state set that matches, and the empty set at index 1
        // matches any state. It must stay last, or the selected color would never show.
        int[] colors = new int[] { acticeColor, normalColor };
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_selected};
        states[1] = new int[] {  };


        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * 获取服务器配置的图片
     * @return StateList<Drawable>
     */
    public StateListDrawable getIconDrawableStateList() {

        StateListDrawable stateListDrawable = new StateListDrawable();


        // When both bitmaps exist they replace iconDrawable and iconDrawableActive on this object,
        // so hasEffectiveIcons is true after this call. Otherwise the drawables set earlier are
        // used as they are, null included.
        if(isIconDrawableChange()) {
            iconDrawable = new BitmapDrawable(iconBitmap);
            iconDrawableActive = new BitmapDrawable(iconBitmapActive);
        }

        // As with the color list, the empty state set matches everything, so the selected state
        // must be added first.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},iconDrawableActive);
        stateListDrawable.addState(new int[]{},iconDrawable);

        return stateListDrawable;
    }

    /**
     * 判断字符串是否是合法的颜色字符串
     * @param colorStr
     * @return true,合法参数
     */
    public boolean isQualifiedColor(String colorStr) {
        // Checks shape and content: # followed by 6 or 8 hex digits, so parseColor can't throw.
        return !TextUtils.isEmpty(colorStr) && (colorStr.length() == 7 || colorStr.length() == 9)
                && colorStr.charAt(0) == '#' && colorStr.substring(1).matches("[0-9a-fA-F]+");
    }

    public int getButtonColor() {
        // Example: "#FF8800" parses to that color. "red" or "#FF88" fails the check, and the
        // HaloButton default is returned instead of letting parseColor throw.
        return isQualifiedColor(buttonColor) ? Color.parseColor(buttonColor) : HaloButton.getDefaultButtonColor();
    }

    /**
     * 返回按钮光晕颜色，透明度为33
     */
    public int getHaloColor(){
        if(isQualifiedColor(buttonColor)) {
            // 带透明度的颜色先去掉原有的透明度
            String rgbColor = buttonColor.length() == 9 ? "#" + buttonColor.substring(3) : buttonColor;
            // Example: "#80FF8800" first becomes "#FF8800", and inserting "33" after the '#' gives
            // "#33FF8800", the same RGB with alpha 0x33. A seven-character "#FF8800" goes straight
            // to the insert. The result is also kept in haloColor.
            haloColor = new StringBuilder(rgbColor).insert(rgbColor.indexOf("#") + 1, "33").toString();
            return Color.parseColor(haloColor);
        } else {
            return HaloButton.getDefaultHaloColor();
        }
    }

    public int getDefaultIconDrawableId() {
        return iconId;
    }

    public String getImageUrl() {
        // Null becomes "" so callers always get a non-null string; an empty JSON value is returned
        // as it is.
        return (image == null)? "":image;
    }

    public String getImageActiveUrl() {
        return (imageActive == null) ? "" : imageActive;
    }
}
