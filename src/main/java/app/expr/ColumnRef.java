/*
 * Resolves a column reference in an expression to an attribute or a relation of one of three
 * records, and then reads, writes or renders it. The constructor splits an optional r., m. or l.
 * prefix into prefixKind and recognizes DR<n> relation references. validate must run first: it
 * looks the name up through the ValueResolver and sets valueType and, for DR references, the
 * concrete side in fromRight. toSql, evaluate and assignValue then dispatch on prefixKind and
 * valueType. evaluate and assignValue switch on valueType.ordinal(), so calling them before
 * validate throws a NullPointerException.
 */
package app.expr;

import app.datastore.MissingColumnException;
import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.expression.EntityLookup;
import app.expression.EvalException;
import app.expression.FormHost;
import app.expression.RelationKey;
import app.expression.SourceMode;
import app.expression.ValueConverter;
import app.expression.ValueResolver;
import app.folder.CellStyle;
import app.sql.SqlRenderer;
import com.google.android.gms.internal.measurement.I1_2;
import com.google.common.collect.Iterables;
import com.google.android.gms.internal.measurement.I2_2;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColumnRef extends Expression {
    // Dynamic relation reference: DR<number>, optionally followed by L or R for the side.
    public static final Pattern RELATION_PATTERN = Pattern.compile("^DR(\\d+)([LR])?$");
    public final String name;
    /**
     * Set only for names that match RELATION_PATTERN after the prefix is stripped; the regex is
     * case-sensitive, so "dr5" is not a relation reference and goes through column-name
     * normalization instead.
     */
    public final Integer relationIndex;
    /**
     * Null until validate assigns it; evaluate and assignValue switch on it.
     */
    public ValueType valueType;
    /**
     * 1 for the current record (no prefix or l.), 2 for r., 3 for m.; it selects the resolver
     * lookup, the SQL renderer and the record that FormHost.getChild returns.
     */
    public final int prefixKind;
    /**
     * Null after construction only for a DR reference without an L or R suffix, meaning either
     * side; false for plain names; validate replaces it with the side of the relation it finds.
     */
    public Boolean fromRight;

    public ColumnRef(CellStyle startLocation, CellStyle endLocation, String name) {
        super(startLocation, endLocation);
        // "r." addresses the relation side, "m." the header record, "l." or no prefix the current record.
        String lower = name.toLowerCase();
        if (lower.startsWith("r.")) {
            this.prefixKind = 2;
            name = name.substring(2);
        } else if (lower.startsWith("m.")) {
            this.prefixKind = 3;
            name = name.substring(2);
        } else {
            this.prefixKind = 1;
            if (lower.startsWith("l.")) {
                name = name.substring(2);
            }
        }
        // Matching runs on the name after prefix stripping: "r.DR12R" gives prefixKind 2,
        // relationIndex 12 and fromRight true, while "DR3" leaves fromRight null.
        Matcher matcher = RELATION_PATTERN.matcher(name);
        if (matcher.matches()) {
            this.relationIndex = Integer.parseInt(matcher.group(1));
            String sideString = matcher.group(2);
            if (sideString != null) {
                this.fromRight = "R".equals(sideString);
            }
            // DR names are kept as written, without column-name normalization.
            this.name = name;
            return;
        }
        this.relationIndex = null;
        this.fromRight = false;
        this.name = UdfTemplate.normalizeColumnName(name);
    }

    @Override
    public void validate(ValueResolver resolver) {
        int kind = this.prefixKind;
        // r. references are accepted only when the bit with value 2 is set in the resolver mode,
        // and m. references only when the resolver has an alternative source.
        if (kind == 2 && (resolver.mode & 2) <= 0) {
            throw newValidationError("Notace pro specifikaci strany vztahu není mimo výrazy RelationParams podporována.");
        }
        if (kind == 3 && resolver.altSource == null) {
            throw newValidationError("Notace pro specifikaci hlavičkového atributu/vztahu není mimo položky podporována.");
        }
        if (this.relationIndex != null) {
            EntityLookup lookup = resolver.resolve(kind);
            int intValue = this.relationIndex.intValue();
            RelationPair relationPairInfo = lookup.getEntityAt(intValue);
            DynRelationEntity dynamicRelation = null;
            Boolean requestedSide = this.fromRight;
            // Without a requested side, the pair must exist from one direction only: the direct
            // relation is preferred and the reverse one is the fallback. With a side, R selects
            // reverseRelation and L selects directRelation.
            if (requestedSide == null && relationPairInfo != null) {
                if (relationPairInfo.hasBoth()) {
                    throw newValidationError("Dynamický vztah " + I2_2.b(this.prefixKind) + intValue + "se vyskytuje z obou stran - nutno specifikovat stranu.");
                }
                DynRelationEntity candidate = relationPairInfo.directRelation;
                if (candidate == null) {
                    candidate = relationPairInfo.reverseRelation;
                }
                dynamicRelation = candidate;
            } else if (relationPairInfo != null) {
                dynamicRelation = requestedSide.booleanValue() ? relationPairInfo.reverseRelation : relationPairInfo.directRelation;
            }
            // Reached both when the index is unknown and when the requested side has no relation,
            // for example DR4L when only the reverse relation exists.
            if (dynamicRelation == null) {
                String side;
                if (this.fromRight == null) {
                    side = "libovolná strana";
                } else {
                    side = this.fromRight.booleanValue() ? "zprava" : "zleva";
                }
                throw newValidationError("Dynamický vztah " + I2_2.b(this.prefixKind) + intValue + " (" + side + ") neexistuje.");
            }
            // Replacing the possibly null side with the found relation's own side gives toSql,
            // evaluate and assignValue a definite side.
            this.fromRight = dynamicRelation.isRightSide();
            this.valueType = ValueType.RELATION;
            return;
        }
        EntityLookup lookup = resolver.resolve(kind);
        String name = this.name;
        // A relation with the given name takes precedence over an attribute with the same name.
        if (lookup.findRelation(name) != null) {
            this.valueType = ValueType.RELATION;
            return;
        }
        AttributeEntity attributeEntityInfo = resolver.resolve(this.prefixKind).getAttribute(name);
        FieldType type = attributeEntityInfo != null ? attributeEntityInfo.getType2() : null;
        if (type == null) {
            throw newValidationError("Atribut/vztah '" + I2_2.b(this.prefixKind) + name + "' neexistuje, nebo jeho datový typ není známý.");
        }
        // Maps the declared field type onto the expression's ValueType; cases 2 to 5 are all
        // treated as text, and any other field type is rejected.
        switch (type.ordinal()) {
            case 0:
                this.valueType = ValueType.DECIMAL;
                return;
            case 1:
                this.valueType = ValueType.INTEGER;
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                this.valueType = ValueType.STRING;
                return;
            default:
                throw newValidationError("Atribut s názvem sloupce \"" + I2_2.b(this.prefixKind) + name + "\" je nepodporovaného typu.");
        }
    }

    @Override
    public String toSql(SqlRenderer leftRenderer, SqlRenderer rightRenderer, SourceMode sourceMode) {
        // r. references render through rightRenderer and all others through leftRenderer; the last
        // argument tells the renderer whether the reference targets the header record.
        return (this.prefixKind == 2 ? rightRenderer : leftRenderer).renderValue(this.name, this.valueType, this.relationIndex, this.fromRight, this.prefixKind == 3);
    }

    @Override
    public void collectParams(I1_2 ctx) {
        // Only current-record references are recorded; the third RelationKey argument is true only
        // for a non-DR name that is a key of the context's map.
        if (this.prefixKind == 1) {
            ((HashSet) ctx.o).add(new RelationKey(this.name, this.relationIndex, this.relationIndex == null && ((Map) ctx.p).containsKey(this.name)));
        }
    }

    @Override
    public ValueType getType() {
        return this.valueType;
    }

    @Override
    public Object evaluate(FormHost fieldContext) {
        // getChild picks the record by prefixKind, matching the lookup that validate used.
        Record itemContext = fieldContext.getChild(this.prefixKind);
        // Any MissingColumnException thrown by the getters is rethrown as an EvalException with
        // the same message.
        try {
            switch (this.valueType.ordinal()) {
                case 0:
                    return itemContext.getInteger(this.name);
                case 1:
                    return itemContext.getDouble(this.name);
                case 2:
                    return itemContext.getString(this.name);
                // For DR references the record must be a RecordRow. The first selected item is
                // returned, or null when the selection is empty, and an
                // UnsupportedOperationException from getSelection is rethrown as an EvalException
                // with its message.
                case 5:
                    if (this.relationIndex == null) {
                        return itemContext.getAttribute(this.name);
                    }
                    try {
                        return Iterables.getFirst(((RecordRow) itemContext).getSelection(this.relationIndex, this.fromRight), null);
                    } catch (UnsupportedOperationException e) {
                        throw new EvalException(e.getMessage());
                    }
                default:
                    throw new EvalException("Identifier: nepodporovaný typ");
            }
        } catch (MissingColumnException e) {
            throw new EvalException(e.getMessage());
        }
    }

    @Override
    public boolean isConstant() {
        // Column values depend on the record in context, so a reference is never folded as a
        // constant.
        return false;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(super.toString() + "[" + I2_2.b(this.prefixKind));
        b.append(this.name);
        b.append("]");
        return b.toString();
    }

    /**
     * Mirrors evaluate: the value is first converted by ValueConverter to the column's ValueType,
     * then stored on the record picked by prefixKind. setInteger takes the value before the name,
     * unlike the other setters.
     */
    public void assignValue(Object value, FormHost fieldContext) {
        Record itemContext = fieldContext.getChild(this.prefixKind);
        try {
            switch (this.valueType.ordinal()) {
                case 0:
                    itemContext.setInteger(ValueConverter.toInteger(value, false), this.name);
                    return;
                case 1:
                    itemContext.setDoubleValue(this.name, ValueConverter.toDouble(value));
                    return;
                case 2:
                    itemContext.setString(this.name, ValueConverter.toText(value, true));
                    return;
                case 5:
                    // The relation value is converted to a RecordId once. It is then stored either
                    // as a named attribute or, for DR references, as the relation on the resolved
                    // side; any exception from setRelation becomes an EvalException with its
                    // message.
                    RecordId item = ValueConverter.toRelation(value);
                    if (this.relationIndex == null) {
                        itemContext.setAttribute(item, this.name);
                        return;
                    }
                    try {
                        ((RecordRow) itemContext).setRelation(this.relationIndex, item, this.fromRight);
                        return;
                    } catch (Exception e) {
                        throw new EvalException(e.getMessage());
                    }
                default:
                    throw new EvalException("Chyba zpracování hodnoty pro atribut/vztah \"" + this.name + "\".");
            }
        } catch (MissingColumnException e) {
            throw new EvalException(e.getMessage());
        }
    }
}
