/*
 * Beacon subclass that adds no state and leaves all parceling to Beacon, with its own CREATOR so
 * that a parcel read through it yields a DefaultBeacon rather than a plain Beacon.
 */
package app.beacon;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultBeacon extends Beacon {
    public DefaultBeacon() {
        super();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    public DefaultBeacon(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DefaultBeacon> CREATOR = new Parcelable.Creator<DefaultBeacon>() {
        public DefaultBeacon createFromParcel(Parcel in) {
            return new DefaultBeacon(in);
        }

        public DefaultBeacon[] newArray(int size) {
            return new DefaultBeacon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
