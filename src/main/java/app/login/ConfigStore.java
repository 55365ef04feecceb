/*
 * Builds a login's session facts from an IdentifyData answer, or neutral values when there is
 * none, and carries them through a Parcel. The login constructor derives expiry from the days
 * left. The Parcel constructor and writeToParcel must keep the same field order, because the
 * parcel holds only values; only requiresDownload and folderError can change after construction.
 */
package app.login;

import android.os.Parcel;
import android.os.Parcelable;

import cz.quamefen.heliosmobile.soap.datacontract.IdentifyData;

/**
 * Session information of a login, taken from the IdentifyDevice answer: whether the login went
 * online, the licence state and the initialization version the server expects. Kept with the
 * user and saved with the session state.
 */
public final class ConfigStore implements Parcelable {

    /**
     * The platform rebuilds instances through this creator, which delegates to the package-private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ConfigStore> CREATOR = new Parcelable.Creator<ConfigStore>() {
        @Override
        public ConfigStore createFromParcel(Parcel in) {
            return new ConfigStore(in);
        }

        @Override
        public ConfigStore[] newArray(int size) {
            return new ConfigStore[size];
        }
    };

    public final boolean online;
    public final boolean expired;
    public final double daysLeft;
    public final int expectedVersion;
    public boolean requiresDownload;
    /** Folder data that failed to load while the server expects another initialization version. */
    public Exception folderError;

    public ConfigStore(IdentifyData data, boolean online) {
        this.online = online;
        if (data != null) {
            daysLeft = data.getDaysLeft();
            // Expired means no days left: daysLeft 0 or -1.5 gives true, 0.5 gives false.
            expired = daysLeft <= 0;
            expectedVersion = data.getInitVersion();
            requiresDownload = data.isPreSyncAvailable();
        } else {
            // Without data the login counts as not expired, with zero days and version 0, whatever
            // online says.
            daysLeft = 0;
            expired = false;
            expectedVersion = 0;
            requiresDownload = false;
        }
    }

    ConfigStore(Parcel in) {
        online = in.readInt() != 0;
        expired = in.readInt() != 0;
        daysLeft = in.readDouble();
        expectedVersion = in.readInt();
        requiresDownload = in.readInt() != 0;
        // Throwable is Serializable, so any exception can be stored here; a null field comes back
        // as null.
        folderError = (Exception) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0 and come back through nonzero checks; the order is online,
        // expired, daysLeft, expectedVersion, requiresDownload, folderError.
        dest.writeInt(online ? 1 : 0);
        dest.writeInt(expired ? 1 : 0);
        dest.writeDouble(daysLeft);
        dest.writeInt(expectedVersion);
        dest.writeInt(requiresDownload ? 1 : 0);
        dest.writeSerializable(folderError);
    }
}
