/*
 * A Parcelable that carries no data: writeToParcel writes nothing and CREATOR returns a fresh
 * empty instance for any parcel. With the constructor private, CREATOR is the only way to build
 * one outside the class.
 */
package com.mivorio.dev680484.app697375;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
