/*
 * Parcelable creator for Sharable. Building each instance takes the stored object out of the
 * shared map.
 */
package com.talsavia.ads;

import android.os.Parcel;
import android.os.Parcelable;

final class SharableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Sharable(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Sharable[size];
    }
}
