/*
 * Holds a view's saved state: a list of OCSItemEntity items plus a position, written to and read
 * from a Parcel after the superclass state. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them: items first, then position.
 */
package com.quavivik.ocs.playv5.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.util.ArrayList;

/**
 * 页面Activity暂停、销毁后，保留OCSView数据
 */
public class OCSSavedState extends View.BaseSavedState {

    public ArrayList<OCSItemEntity> items;
    public int position;

    public OCSSavedState(Parcel parcel) {
        super(parcel);
        items = (ArrayList<OCSItemEntity>) parcel.readSerializable();
        position = parcel.readInt();
    }

    public OCSSavedState(Parcelable parcelable) {
        // Used when saving; items stays null and position 0 until the caller fills them.
        super(parcelable);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeSerializable(items);
        out.writeInt(position);
    }

    /**
     * Android uses this creator to rebuild the state through the parcel constructor.
     */
    public static final Parcelable.Creator<OCSSavedState> CREATOR =
            new Parcelable.Creator<OCSSavedState>() {
                @Override
                public OCSSavedState createFromParcel(Parcel in) {
                    return new OCSSavedState(in);
                }

                @Override
                public OCSSavedState[] newArray(int size) {
                    return new OCSSavedState[size];
                }
            };
}
