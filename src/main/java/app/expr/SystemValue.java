/*
 * Reference to a named runtime value written with a one-character prefix; only "barcode" is
 * listed. validate checks the context, looks up the type in VALID_NAMES and stores it in type, so
 * getType returns null until validate has run. SQL rendering and evaluation both resolve the value
 * from a SourceMode at that moment, so the node is never constant.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.SourceMode;
import app.expression.ValueResolver;
import app.expression.FormHost;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

import com.google.common.collect.ImmutableMap;

public final class SystemValue extends Expression {

    /**
     * Maps each permitted name to its value type; resolve needs a matching switch case for every
     * name added here.
     */
    public static final ImmutableMap VALID_NAMES;
    static {
        ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(4);
        builder.put("barcode", ValueType.STRING);
        VALID_NAMES = builder.build();
    }

    public final String name;

    public ValueType type;

    public SystemValue(CellStyle start, CellStyle end, String name) {
        super(start, end);

        // Drops the first character, which toString shows as '#', and lower-cases the rest, so
        // "#Barcode" is stored as "barcode".
        this.name = name.substring(1).toLowerCase();
    }

    @Override
    public void validate(ValueResolver state) {
        // With a non-null resolver, bit 2 of its mode must be set; a null resolver skips this
        // check.
        if (state != null && (state.mode & 2) <= 0) {
            throw newValidationError("Syst\u00e9mov\u00e9 hodnoty jsou podporov\u00e1ny pouze pro RelationParams v\u00fdrazy.");
        }

        ValueType type = (ValueType) VALID_NAMES.get(name);
        if (type == null) {
            throw newValidationError("Syst\u00e9mov\u00e1 hodnota '#" + name + "' nen\u00ed podporov\u00e1na.");
        }
        this.type = type;
    }

    @Override
    public String toSql(SqlRenderer renderer, SqlRenderer aliasRenderer, SourceMode source) {
        String value = resolve(source);
        // The resolved value is inlined as a quoted SQL string with each single quote doubled, so
        // O'K becomes 'O''K'. A null value becomes NULL.
        return value != null
                ? "'" + value.replace("'", "''") + "'"
                : "NULL";
    }

    @Override
    public void collectParams(I1_2 params) {
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public Object evaluate(FormHost host) {
        return resolve(host.getSource());
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    public String resolve(SourceMode source) {
        if (source == null) {
            throw newEvalError("Syst\u00e9mov\u00e9 hodnoty nejsou pro toto vyhodnocen\u00ed podporov\u00e1ny.");
        }

        switch (name) {
        case "barcode":
            return source.barcode;

        default:
            throw new UnsupportedOperationException("Chyba vyhodnocov\u00e1n\u00ed v\u00fdrazu - neplatn\u00e1 syst\u00e9mov\u00e1 hodnota '" + name + "'");
        }
    }

    public String toString() {
        return super.toString() + "[#" + name + "]";
    }

}
