package app.invoice;

import java.util.HashMap;

/**
 * Field name to FieldFlags: the fields a record requires before it can be saved.
 */
public final class FieldMap extends HashMap<String, Object> {
}
