/*
 * Describes a dynamic relation as read by Simple XML from attributes plus an optional
 * SignatureDefinition element, on top of what ClassInfo holds. ID, Label, Many, Required and
 * Reference must be present. Optional flags stay false and Order stays 0 when their attributes are
 * absent, and the optional strings stay null. AttachmentSource and Attachment are converted into
 * their declared types.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

import org.simpleframework.xml.Root;

import android.text.TextUtils;

@Root(strict = false)
public class DynRelationInfo extends ClassInfo {

    @Attribute(name = "ID")
    private int id;

    @Attribute
    private String Label;

    @Attribute(required = false)
    private boolean ReadOnly;

    @Attribute(required = false)
    private boolean ShowSyncedOnly;

    @Attribute(required = false)
    private boolean ServerAlwaysWins;

    @Attribute(required = false)
    private int Order;

    @Attribute
    private boolean Many;

    @Attribute(required = false)
    private boolean RightSide;

    @Attribute
    private boolean Required;

    @Attribute
    private boolean Reference;

    @Attribute(required = false)
    private String RelationParams;

    @Attribute(required = false)
    private String Protect;

    @Attribute(required = false)
    private String Invisible;

    @Attribute(required = false)
    private AttachmentSource AttachmentSource;

    /**
     * Exposed through getAttachmentStorageType rather than a getter named after the attribute.
     */
    @Attribute(required = false)
    private ScopeType Attachment;

    /**
     * Null when the element is absent.
     */
    @Element(required = false)
    private SignatureDefinitionData SignatureDefinition;

    public DynRelationInfo() {
    }

    public AttachmentSource getAttachmentSource() {
        return AttachmentSource;
    }

    public ScopeType getAttachmentStorageType() {
        return Attachment;
    }

    public int getId() {
        return id;
    }

    public String getInvisible() {
        return Invisible;
    }

    public String getLabel() {
        return Label;
    }

    public int getOrder() {
        return Order;
    }

    public String getProtect() {
        return Protect;
    }

    public String getRelationParams() {
        // Treats an empty attribute like a missing one, so "" and null both come back as null and
        // callers need to test only for null.
        return TextUtils.isEmpty(RelationParams) ? null : RelationParams;
    }

    public SignatureDefinitionData getSignatureDefinition() {
        return SignatureDefinition;
    }

    public boolean isMany() {
        return Many;
    }

    public boolean isReadOnly() {
        return ReadOnly;
    }

    public boolean isReference() {
        return Reference;
    }

    public boolean isRequired() {
        return Required;
    }

    public boolean isRightSide() {
        return RightSide;
    }

    public boolean isServerAlwaysWins() {
        return ServerAlwaysWins;
    }

    public boolean isShowSyncedOnly() {
        return ShowSyncedOnly;
    }
}
