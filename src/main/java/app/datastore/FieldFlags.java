/*
 * Immutable pair of required and nullable flags, with shared presets for required-and-nullable,
 * required-only and neither; no preset is nullable without required.
 */
package app.datastore;

public final class FieldFlags {

    public static final FieldFlags REQUIRED_NULLABLE=new FieldFlags(true,true);

    public static final FieldFlags REQUIRED=new FieldFlags(true,false);

    public static final FieldFlags NONE=new FieldFlags(false,false);

    public final boolean required;
    public final boolean nullable;

    public FieldFlags(boolean required,boolean nullable) {
        this.required=required;
        this.nullable=nullable;
    }

}
