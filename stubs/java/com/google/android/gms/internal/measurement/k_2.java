package com.google.android.gms.internal.measurement;

import java.util.List;

import app.data.ActionBarHelper;

/**
 * Stand-in for Play services measurement's script function (not served by any registry): a()
 * calls it in a context with its arguments, as app.table.RowComparator does with a comparison
 * function.
 */
public interface k_2 {
    o_2 a(ActionBarHelper context, List arguments);
}
