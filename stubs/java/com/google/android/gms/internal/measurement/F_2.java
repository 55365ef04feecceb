package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Play services measurement's command name (not served by any registry): its text is
 * the key under which app.data.DataHelper.registerHandler files the command's handler.
 */
public final class F_2 {
    private final String name;

    public F_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
