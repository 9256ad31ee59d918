/*
 * Holds one detected beacon's identifiers, signal readings and data fields, and carries it through
 * Android's Parcel format. equals and hashCode both key on the identifier list, plus uniqueId when
 * the static useUniqueId flag is on; hashCode reads them through the text that toStringBuilder
 * builds. writeToParcel and the Parcel constructor must keep exactly the same field order. Before
 * writing, writeToParcel fills in a missing distance from the static distanceCalculator. The
 * static flag and calculator are shared by every instance.
 */
package app.beacon;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.beacon.distance.DistanceCalculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Beacon implements Parcelable, Serializable{    public List<Identifier> identifiers;

    /**
     * Null until it is assigned or until writeToParcel computes it; after a parcel round trip it
     * is never null, because readDouble yields a primitive.
     */
    public Double distance;
    public int rssi;
    public int txPower;
    public String bluetoothAddress;
    public String beaconType;
    public List<Long> dataFields;
    public List<Long> extraDataFields;
    /**
     * Shared by all beacons; while it is null, writeToParcel stores a distance of -1.0 and logs an
     * error.
     */
    public static DistanceCalculator distanceCalculator = null;
    /**
     * When true, equals and hashCode also take uniqueId into account.
     */
    public static boolean useUniqueId = false;
    public int bluetoothAddressType;
    public int packetCount;
    public String uniqueId;
    /**
     * Shared empty read-only lists; their runtime class also serves as the marker the getters use
     * to spot lists that are already wrapped read-only.
     */
    public static final List<Long> emptyLongList =
            Collections.unmodifiableList(new ArrayList<Long>());
    public static final List<Identifier> emptyIdentifierList =
            Collections.unmodifiableList(new ArrayList<Identifier>());
    public int beaconTypeCode = 0;
    public int serviceUuid = 0;
    /**
     * Null means no average exists; writeToParcel then bases the distance on rssi and writes the
     * null through writeValue.
     */
    public Double runningAverageRssi = null;
    public boolean multiFrame = false;
    public int manufacturer = -1;

    /**
     * Each list starts empty with room for one element, so the getters and writeToParcel never
     * meet a null list after this constructor.
     */
    public Beacon() {
        identifiers = new ArrayList<Identifier>(1);
        dataFields = new ArrayList<Long>(1);
        extraDataFields = new ArrayList<Long>(1);
    }

    public List<Long> getDataFields() {
        // A list that is already of the unmodifiable wrapper class is returned as is, which avoids
        // wrapping a wrapper; otherwise callers get a read-only view that still reflects later
        // changes to the field.
        if (dataFields.getClass().isInstance(emptyLongList)) {
            return dataFields;
        }
        return Collections.unmodifiableList(dataFields);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size-1.
     */
    public Identifier getIdentifier(int i) { return identifiers.get(i); }
    public List<Identifier> getIdentifiers() {
        if (identifiers.getClass().isInstance(emptyIdentifierList)) {
            return identifiers;
        }
        return Collections.unmodifiableList(identifiers);
    }

    /**
     * Numbers the identifiers from 1, puts single spaces between them and appends the type last;
     * two identifiers A and B with type t give "id1: A id2: B type t", and an empty list with no
     * type gives an empty builder.
     */
    public final StringBuilder toStringBuilder() {
        StringBuilder sb = new StringBuilder();
        int i = 1;
        for (Identifier identifier : identifiers) {
            if (i > 1) {
                sb.append(" ");
            }
            sb.append("id").append(i++).append(": ").append(identifier == null ? "null" : identifier.toString());
        }
        if (beaconType != null) { sb.append(" type " + beaconType); }
        return sb;
    }

    /***
     * Two beacons are equal if they have the same identifiers in the same order, and the same
     * unique id when useUniqueId is set.  They do not need to have the same Bluetooth MAC address.
     *
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof Beacon) {
            Beacon otherBeacon = (Beacon) other;
            if (!identifiers.equals(otherBeacon.identifiers)) {
                return false;
            }
            // Precondition: with useUniqueId on, a null uniqueId on this beacon throws
            // NullPointerException here; a null on the other beacon just makes the result false.
            if (useUniqueId) {
                return uniqueId.equals(otherBeacon.uniqueId);
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash covers the printed identifiers and beaconType, with uniqueId appended when
        // useUniqueId is on.
        StringBuilder sb = toStringBuilder();
        if (useUniqueId) {
            sb.append(uniqueId);
        }
        return sb.toString().hashCode();
    }

    @Override
    public String toString() {
        return toStringBuilder().toString();
    }

    @Override
    @Deprecated
    public int describeContents() {
        return 0;
    }

    @Override
    @Deprecated
    public void writeToParcel(Parcel out, int flags) {
        // Identifiers go out as a count and then one string each, with null written as a null
        // string; the Parcel constructor rebuilds them in the same order with Identifier.parse.
        out.writeInt(identifiers.size());
        for (Identifier identifier : identifiers) {
            out.writeString(identifier == null ? null : identifier.toString());
        }
        // Stores the computed distance in the field as a side effect, so a later write reuses that
        // value instead of computing it again.
        if (distance == null) {
            double calculatedRssi = (double) rssi;
            // Prefer the running average RSSI when one is available
            if (runningAverageRssi != null) {
                calculatedRssi = runningAverageRssi;
            }

            if (distanceCalculator != null) {
                distance = distanceCalculator.getDistance(txPower, calculatedRssi);
            }
            else {
                Log.e("Beacon", "Distance calculator not set.  Distance will bet set to -1");
                distance = -1.0;
            }

        }
        // From here on each write must match the reads in Beacon(Parcel) one for one; adding,
        // removing or reordering a field on only one side shifts every later read.
        out.writeDouble(distance);
        out.writeInt(rssi);
        out.writeInt(txPower);
        out.writeString(uniqueId);
        out.writeInt(packetCount);
        out.writeInt(manufacturer);
        // Both data lists carry a length prefix, so the reader knows how many longs follow.
        out.writeInt(dataFields.size());
        for (long dataField : dataFields) {
            out.writeLong(dataField);
        }
        out.writeInt(extraDataFields.size());
        for (long dataField : extraDataFields) {
            out.writeLong(dataField);
        }
        out.writeInt(bluetoothAddressType);
        out.writeString(bluetoothAddress);
        out.writeString(beaconType);
        // The boolean travels as one byte: 1 for true, 0 for false.
        out.writeByte((byte) (multiFrame ? 1: 0));
        // writeValue records the value's type along with it, which lets a null average survive the
        // round trip.
        out.writeValue(runningAverageRssi);
        out.writeInt(beaconTypeCode);
        out.writeInt(serviceUuid);
    }

    @Deprecated
    public Beacon(Parcel in) {
        int identifierCount = in.readInt();
        identifiers = new ArrayList<Identifier>(identifierCount);
        for (int i = 0; i < identifierCount; i++) {
            identifiers.add(Identifier.parse(in.readString()));
        }
        distance = in.readDouble();
        rssi = in.readInt();
        txPower = in.readInt();
        uniqueId = in.readString();
        packetCount = in.readInt();
        manufacturer = in.readInt();
        int dataFieldCount = in.readInt();
        dataFields = new ArrayList<Long>(dataFieldCount);
        for (int i = 0; i < dataFieldCount; i++) {
            dataFields.add(in.readLong());
        }
        int extraDataFieldCount = in.readInt();
        extraDataFields = new ArrayList<Long>(extraDataFieldCount);
        for (int i = 0; i < extraDataFieldCount; i++) {
            extraDataFields.add(in.readLong());
        }
        bluetoothAddressType = in.readInt();
        bluetoothAddress = in.readString();
        beaconType = in.readString();
        multiFrame = in.readByte() != 0;
        // A null class loader is enough here, because writeValue stored either a Double or null.
        runningAverageRssi =  (Double) in.readValue(null);
        beaconTypeCode = in.readInt();
        serviceUuid = in.readInt();
    }

    @Deprecated
    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(in);
        }

        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
