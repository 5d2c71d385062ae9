/*
 * Abstract base for chat entries that can be put into Android Parcels. Subclasses supply id, note
 * nickname and logo, and must also implement the Parcelable methods. This class keeps an int
 * selection flag that starts at 0.
 */
package com.dorsario.chat.bean;

import android.os.Parcelable;

public abstract class ChatBean implements Parcelable {

    protected int isSelect = 0;

    public ChatBean(){}

    public ChatBean(int isSelect) {
        super();
        this.isSelect = isSelect;
    }

    public abstract String getId();
    public abstract String getNoteNickName();
    public abstract String getLogo();

    public int isSelect() {
        return isSelect;
    }

    public void setSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "ChatBean [isSelect=" + isSelect + "]";
    }
}
