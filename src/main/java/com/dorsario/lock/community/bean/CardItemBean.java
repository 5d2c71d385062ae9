/*
 * Holds one card entry with an id, an image name, a name and an on/off status, and parcels every
 * field except the Drawable. getCardImage resolves a drawable by name from the app's resources.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class CardItemBean implements Parcelable {


    public int cardId;
    public String cardImageId;
    /**
     * A Drawable cannot be parceled, so this field is skipped in both directions and is null after
     * unparceling.
     */
    public Drawable cardImage;
    public String cardName;
    public boolean cardStatus;

    protected CardItemBean(Parcel in) {
        cardId = in.readInt();
        cardImageId = in.readString();
        cardName = in.readString();
        cardStatus = in.readByte() != 0;
    }

    public static final Creator<CardItemBean> CREATOR = new Creator<CardItemBean>() {
        @Override
        public CardItemBean createFromParcel(Parcel in) {
            return new CardItemBean(in);
        }

        @Override
        public CardItemBean[] newArray(int size) {
            return new CardItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(cardId);
        parcel.writeString(cardImageId);
        parcel.writeString(cardName);
        parcel.writeByte((byte) (cardStatus ? 1 : 0));
    }

    public CardItemBean() {
    }

    public Drawable getCardImage(Context context, String imageName) {
        // Looks up the imageName argument rather than cardImageId and does not store the result in
        // cardImage. getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        int drawableId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        Drawable drawable = context.getResources().getDrawable(drawableId);
        return drawable;
    }
}
