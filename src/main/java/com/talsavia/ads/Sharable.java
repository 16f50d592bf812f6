/*
 * Parcelable that passes a live object reference within one process. Writing stores the object in
 * a static map under a long key and parcels only the key. Reading removes the entry, so each write
 * can be read once, and the name is not carried across.
 */
package com.talsavia.ads;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class Sharable implements Parcelable {

	private static final Map pendingObjects = new HashMap(3);
	private String name;
	private Object object;

    public static final Creator CREATOR = new SharableCreator();

    public Sharable(Parcel parcel) {
		this.name = null;
		this.object = takeObject(parcel.readLong());
	}

    public Sharable(Object object, String name) {
		this.name = name;
		this.object = object;
	}

	/**
	 * Synchronized because both methods touch the same static HashMap.
	 */
	private static synchronized Object takeObject(long l) {
		return pendingObjects.remove(Long.valueOf(l));
	}

	private static synchronized void putObject(long l, Object obj) {
		pendingObjects.put(Long.valueOf(l), obj);
	}

	final Object getObject() {
		return object;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		long refTime = 0L;
		// The key is elapsedRealtime plus the object's hashCode. A null object uses key 0.
		if (object != null)
			refTime = SystemClock.elapsedRealtime() + (long) object.hashCode();
		parcel.writeLong(refTime);
		putObject(refTime, object);
	}
}
