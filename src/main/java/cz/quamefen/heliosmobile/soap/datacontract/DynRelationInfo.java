package cz.quamefen.heliosmobile.soap.datacontract;

import L5.o_2;

import android.text.TextUtils;

/**
 * Optional primitive attributes keep the Java defaults of false and 0 unless set.
 */
@o_2(strict = false)
public class DynRelationInfo extends ClassInfo {

    @L5.a_2(name = "ID")
    private int id;

    @L5.a_2
    private String Label;

    @L5.a_2(required = false)
    private boolean ReadOnly;

    @L5.a_2(required = false)
    private boolean ShowSyncedOnly;

    @L5.a_2(required = false)
    private boolean ServerAlwaysWins;

    @L5.a_2(required = false)
    private int Order;

    @L5.a_2
    private boolean Many;

    @L5.a_2(required = false)
    private boolean RightSide;

    @L5.a_2
    private boolean Required;

    @L5.a_2
    private boolean Reference;

    @L5.a_2(required = false)
    private String RelationParams;

    @L5.a_2(required = false)
    private String Protect;

    @L5.a_2(required = false)
    private String Invisible;

    @L5.a_2(required = false)
    private AttachmentSource AttachmentSource;

    @L5.a_2(required = false)
    private ScopeType Attachment;

    @L5.d(required = false)
    private SignatureDefinitionData SignatureDefinition;

    public DynRelationInfo() {
    }

    public AttachmentSource getAttachmentSource() {
        return AttachmentSource;
    }

    /**
     * Returns the Attachment attribute, even though the getter name differs from the field.
     */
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
        // Empty and null both come back as null, so callers test only for null.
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
