package T2;

/**
 * Stand-in for a library's lazily resolved value (not served by any registry): c() gives the
 * holder itself and w() the resolved value, as app.table.ColumnNameMatcher implements it.
 */
public interface o_2 {
    Object c();

    Object w();
}
