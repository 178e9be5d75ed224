/*
 * Carries one event's data: a business id, two int arguments, an arbitrary object and a Bundle,
 * built through static factories that each fill only the fields they take. EventManager hands an
 * instance to listeners by reference through a Message. The Parcelable methods flatten it into a
 * Parcel and rebuild it field by field, which works only when obj is null or Parcelable.
 */
package com.valsario.shop.Event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class EventParams implements Parcelable {
    public int busiId;
    public int arg1;
    public int arg2;
    public Object obj;
    private Bundle data;

    /**
     * Fields a factory does not take keep their defaults: 0 for the ints and null for obj and
     * data.
     */
    public static EventParams setEventParams(int busiId, int arg1) {
        EventParams event = new EventParams();
        event.busiId = busiId;
        event.arg1 = arg1;
        return event;
    }
    public static EventParams setEventParams(int busiId, int arg1, int arg2) {
        EventParams event = new EventParams();
        event.busiId = busiId;
        event.arg1 = arg1;
        event.arg2 = arg2;
        return event;
    }
    public static EventParams setEventParams(int busiId, int arg1, int arg2, Object obj) {
        EventParams event = new EventParams();
        event.busiId = busiId;
        event.arg1 = arg1;
        event.arg2 = arg2;
        event.obj = obj;
        return event;
    }
    public static EventParams setEventParams(int busiId, int arg1, int arg2, Object obj, Bundle data) {
        EventParams event = new EventParams();
        event.arg1 = arg1;
        event.arg2 = arg2;
        event.busiId = busiId;
        event.obj = obj;
        event.data = data;
        return event;
    }
    public static EventParams setEventParams(int busiId, Bundle data) {
        EventParams event = new EventParams();
        event.busiId = busiId;
        event.data = data;
        return event;
    }

    /**
     * The string goes into obj, with both arguments 0 and no Bundle.
     */
    public static EventParams setEventParams(int busiId, String data) {
        EventParams event = new EventParams();
        event.arg1 = 0;
        event.arg2 = 0;
        event.busiId = busiId;
        event.obj = data;
        return event;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: busiId, arg1, arg2, an
        // obj-present flag, obj itself only when the flag is 1, then the Bundle.
        dest.writeInt(busiId);
        dest.writeInt(arg1);
        dest.writeInt(arg2);
        if (obj != null) {
            try {
                Parcelable p = (Parcelable) obj;
                dest.writeInt(1);
                dest.writeParcelable(p, flags);
            } catch (ClassCastException e) {
                // Any obj that is not Parcelable fails the cast, so parceling such an event
                // throws.
                throw new RuntimeException(
                        "Can't marshal non-Parcelable objects across processes.");
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeBundle(data);
    }

    public static final Creator<EventParams> CREATOR = new Creator<EventParams>() {
        @Override
        public EventParams createFromParcel(Parcel in) {
            EventParams event = new EventParams();
            event.busiId = in.readInt();
            event.arg1 = in.readInt();
            event.arg2 = in.readInt();
            int hasObj = in.readInt();
            if (hasObj != 0) {
                // The class loader of this Creator's class is used to resolve the parcelled obj
                // and the Bundle contents.
                event.obj = in.readParcelable(getClass().getClassLoader());
            }
            event.data = in.readBundle(getClass().getClassLoader());
            return event;
        }

        @Override
        public EventParams[] newArray(int size) {
            return new EventParams[size];
        }
    };

    public Bundle getData() {
        return data;
    }

    /**
     * Returns this so the call can be chained after a factory.
     */
    public EventParams setData(Bundle data) {
        this.data = data;
        return this;
    }
}
