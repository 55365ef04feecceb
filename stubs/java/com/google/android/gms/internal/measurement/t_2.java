package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

import app.data.ActionBarHelper;

/**
 * Stand-in for Play services measurement's command handler (not served by any registry): a lists
 * the commands it serves, b runs one of them in a scope with its arguments, as
 * app.data.DataHelper registers and calls it.
 */
public abstract class t_2 {
    public final ArrayList<F_2> a = new ArrayList<>();

    public abstract o_2 b(String name, ActionBarHelper scope, List arguments);
}
