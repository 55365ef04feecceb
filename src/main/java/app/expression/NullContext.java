/*
 * Form host and entity lookup with no form behind it, for expressions that need no record data.
 * Host queries return null for widgets, children, root record and source. isActive returns true
 * while isValid returns false. Lookups by column name or index go through helpers that always
 * throw an unchecked exception with a localized message, so those calls never return.
 */
package app.expression;

import app.datastore.Record;
import app.init.ParcelHelper;
import app.ui2.EditorFrameLayout;

import android.util.SparseArray;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.util.Map;

public final class NullContext implements EntityLookup, FormHost {
    /**
     * Holds no state, so one shared instance serves callers that do not create their own.
     */
    public static final NullContext INSTANCE = new NullContext();

    @Override // app.expression.FormHost
    public EditorFrameLayout getAttribute2(String name) {
        return null;
    }

    @Override // app.expression.FormHost
    public Record getChild(int index) {
        return null;
    }

    @Override // app.expression.EntityLookup
    public AttributeEntity getAttribute(String columnName) {
        // Rejects a null column name before reporting the lookup as unsupported.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(columnName, "columnName");
        unsupportedMap();
        throw null;
    }

    @Override // app.expression.FormHost
    public Record getRoot() {
        return null;
    }

    @Override // app.expression.FormHost
    public SourceMode getSource() {
        return null;
    }

    /**
     * Returning true means evaluate's early exit never applies for this context, even when no
     * attribute is bound.
     */
    @Override // app.expression.FormHost
    public boolean isActive() {
        return true;
    }

    public Map unsupportedMap() {
        throw new HeliosException(HeliosMobile.instance.getString(2131755377));
    }

    public SparseArray unsupportedSparseArray() {
        throw new HeliosException(HeliosMobile.instance.getString(2131755377));
    }

    @Override // app.expression.EntityLookup
    public RelationEntity findRelation(String columnName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(columnName, "columnName");
        unsupportedRelations();
        throw null;
    }

    @Override // app.expression.FormHost
    public boolean isValid() {
        return false;
    }

    @Override // app.expression.EntityLookup
    public RelationPair getEntityAt(int index) {
        unsupportedSparseArray();
        throw null;
    }

    @Override // app.expression.EntityLookup
    public AttributeEntity findAttribute(String name) {
        // Attribute lookup by name goes through ParcelHelper with this context instead of throwing
        // here.
        return ParcelHelper.getAttributeOrThrow(this, name);
    }

    public Map unsupportedRelations() {
        throw new HeliosException(HeliosMobile.instance.getString(2131755377));
    }

    @Override // app.expression.FormHost
    public int getMode() {
        return 1;
    }
}
