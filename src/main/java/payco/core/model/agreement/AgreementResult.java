/*
 * Carries an agreement result across Android Parcels. writeToParcel writes six fields, the Parcel
 * constructor reads them back, and CREATOR lets the platform rebuild instances. Parcel data
 * carries no field names, so both methods must keep the same order; a mismatch shifts every later
 * field.
 */
package payco.core.model.agreement;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AgreementResult implements Parcelable {
    public String code = "";
    public String message = "";
    public long expireTime = 0;
    public String agreementId = "";
    public String status = "";
    public String redirectUrl = "";

    public AgreementResult(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.expireTime = in.readLong();
        this.agreementId = in.readString();
        this.status = in.readString();
        this.redirectUrl = in.readString();
    }

    /**
     * Returns null when the object is null or the key is missing or JSON null, since isNull covers
     * both cases; otherwise optString converts the value, so {"a":5} gives "5".
     */
    public static String optStringOrNull(JSONObject jsonObject, String key) {
        return jsonObject == null ? null : (!jsonObject.isNull(key) ?
                jsonObject.optString(key) : null);
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(code);
        out.writeString(message);
        out.writeLong(expireTime);
        out.writeString(agreementId);
        out.writeString(status);
        out.writeString(redirectUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<AgreementResult> CREATOR = new Creator<AgreementResult>() {
        @Override
        public AgreementResult createFromParcel(Parcel parcel) {
            return new AgreementResult(parcel);
        }

        @Override
        public AgreementResult[] newArray(int i) {
            return new AgreementResult[i];
        }
    };
}
