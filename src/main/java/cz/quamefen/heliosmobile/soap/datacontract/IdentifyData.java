/*
 * Server identification response: InitVersion, DaysLeft and Trial are required attributes, and the
 * remaining attributes and the EetConfig element are optional. Getters substitute defaults where a
 * missing value would otherwise leak out: "OLD" for the server version and 2 for the client degree
 * of parallelism.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

@Root(strict = false)
public class IdentifyData {
    /**
     * Returned by getClientDegreeOfParallelism when the server sends no value.
     */
    public static final int DEFAULT_CLIENT_DEGREE_OF_PARALLELISM = 2;
    // Atributy
    @Attribute
    private int InitVersion;

    @Attribute
    private double DaysLeft;

    @Attribute
    private boolean Trial;

    @Attribute(required = false)
    private String ServerVersion;

    @Attribute(required = false)
    private String Checksum;

    @Attribute(required = false)
    private boolean PreSyncAvailableAndroid;

    @Attribute(required = false)
    private boolean PreSyncAdminAndroid;

    /**
     * Declared as Integer so that a missing attribute stays null and can be told apart from a real
     * 0.
     */
    @Attribute(required = false)
    private Integer ClientDegreeOfParallelism;

    @Element(required = false)
    private EetConfigData EetConfig;

    public String getServerVersion() {
        // A null or empty version becomes "OLD", so callers never get null here.
        return TextUtils.isEmpty(ServerVersion) ? "OLD" : ServerVersion;
    }

    public String getChecksum() {
        return Checksum;
    }

    public int getClientDegreeOfParallelism() {
        return ClientDegreeOfParallelism == null ? DEFAULT_CLIENT_DEGREE_OF_PARALLELISM : ClientDegreeOfParallelism;
    }

    public int getInitVersion() {
        return InitVersion;
    }

    public double getDaysLeft() {
        return DaysLeft;
    }

    public EetConfigData getEetConfig() {
        return EetConfig;
    }

    public boolean isTrial() {
        return Trial;
    }

    /**
     * These two getters read the attributes whose names end in Android.
     */
    public boolean isPreSyncAvailable() {
        return PreSyncAvailableAndroid;
    }

    public boolean isPreSyncAdmin() {
        return PreSyncAdminAndroid;
    }

}
