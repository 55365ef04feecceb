/*
 * Initialization response: default sync settings and their lock flags, version, name, dashboard
 * flag and gadget ids, and the required list of FolderInfoData. The url field is not serialized:
 * the caller sets it, and it can also supply the name through setNameIfMissing. parseFormTemplates
 * runs the UDF template parsing of every folder and prefixes any failure with that folder's class
 * and folder text. DefaultInstantSync defaults to true when absent, while the other booleans
 * default to false.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.udf.DuplicateColumnException;

import java.util.ArrayList;

@Root(strict = false)
public class InitializeData {

    @Attribute(required = false)
    private int DefaultSyncInterval;

    @Attribute(required = false)
    private boolean DefaultAutoLock;

    /**
     * Boxed Boolean so that absence can be detected, letting isDefaultInstantSync treat a missing
     * value as true.
     */
    @Attribute(required = false)
    private Boolean DefaultInstantSync;

    @Attribute(required = false)
    private boolean SavePassword;

    @Attribute(required = false)
    private boolean LockSyncInterval;

    @Attribute(required = false)
    private boolean LockAutoLock;

    @Attribute(required = false)
    private boolean LockInstantSync;

    @Attribute(required = false)
    private int Version;

    @Attribute(required = false)
    private String Name;

    @Attribute(required = false)
    private boolean Dashboard;

    @ElementList(empty = false, entry = "Id", required = false)
    private ArrayList<Integer> DashboardGadgets;

    /**
     * Required element, unlike the other members, so a response without a folder list fails to
     * deserialize.
     */
    @ElementList(entry = "Folder")
    private ArrayList<FolderInfoData> Folders;

    /**
     * Not annotated, so it exists only in memory and must be set with setUrl after parsing.
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<FolderInfoData> getFolders() {
        return Folders;
    }

    /**
     * Folders are handled in list order, and the first failure stops the loop and is rethrown with
     * the folder's toString in front of the original message.
     */
    public void parseFormTemplates() throws DuplicateColumnException {
        for (FolderInfoData tmp : Folders) {
            try {
                tmp.parseFormTemplates();
            } catch (DuplicateColumnException e) {
                throw new DuplicateColumnException(tmp + " " + e.getMessage());
            }
        }
    }

    public boolean isDefaultAutoLock() {
        return DefaultAutoLock;
    }

    public boolean isDefaultInstantSync() {
        if (DefaultInstantSync == null) return true;
        return DefaultInstantSync;
    }

    public boolean isLockAutoLock() {
        return LockAutoLock;
    }

    public boolean isLockInstantSync() {
        return LockInstantSync;
    }

    public boolean isLockSyncInterval() {
        return LockSyncInterval;
    }

    public boolean isSavePassword() {
        return SavePassword;
    }

    public boolean hasDashboard() {
        return Dashboard;
    }

    public int getDefaultSyncInterval() {
        return DefaultSyncInterval;
    }

    public String getName() {
        return Name;
    }

    public int getVersion() {
        return Version;
    }

    public ArrayList<Integer> getDashboardGadgets() {
        return DashboardGadgets;
    }

    /**
     * Only an empty or null Name is replaced, e.g. when the Name attribute is missing, Name
     * becomes the given url, while a server-sent name is kept.
     */
    public void setNameIfMissing(String url) {
        if (TextUtils.isEmpty(Name)) Name = url;
    }


}
