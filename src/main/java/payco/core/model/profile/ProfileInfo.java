/*
 * Carries a profile across Android Parcels. writeToParcel writes five fields in a fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR lets the platform rebuild
 * instances. A field added to one method must be added at the same position in the other.
 */
package payco.core.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProfileInfo implements Parcelable {
    public String userId = "";
    public String nickname = "";
    public String email = "";
    public long expiresAt = 0;
    public String profileImageUrl = "";

    public ProfileInfo(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.email = in.readString();
        this.expiresAt = in.readLong();
        this.profileImageUrl = in.readString();
    }

    /**
     * Returns null for a null object or for a key that is missing or JSON null; otherwise
     * optString gives the value as text, e.g. true becomes "true".
     */
    public static String optStringOrNull(JSONObject jsonObject, String key) {
        return jsonObject == null ? null : (!jsonObject.isNull(key) ?
                jsonObject.optString(key) : null);
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(userId);
        out.writeString(nickname);
        out.writeString(email);
        out.writeLong(expiresAt);
        out.writeString(profileImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileInfo> CREATOR = new Creator<ProfileInfo>() {
        @Override
        public ProfileInfo createFromParcel(Parcel parcel) {
            return new ProfileInfo(parcel);
        }

        @Override
        public ProfileInfo[] newArray(int i) {
            return new ProfileInfo[i];
        }
    };
}
