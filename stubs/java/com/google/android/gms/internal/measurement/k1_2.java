package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Play services measurement's upload configuration (not served by any registry);
 * FormTabGraph.setConfig only holds it.
 */
public class k1_2 {
}
