/*
 * Unlike Firebase's Component, this stub keeps no instantiation mode or published events;
 * builder() seeds one provided key.
 */
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Firebase's Component: provided keys, dependencies, multiplicity (0 value, 1 set) and factory. */
public final class Component {
    public final Set<Key> providedKeys;
    public final Set<Dependency> dependencies;
    public final int multiplicity;
    public final Object factory;

    Component(Set<Key> providedKeys, Set<Dependency> dependencies, int multiplicity, Object factory) {
        this.providedKeys = providedKeys;
        this.dependencies = dependencies;
        this.multiplicity = multiplicity;
        this.factory = factory;
    }

    public static ComponentBuilder builder(Class type) {
        ComponentBuilder builder = new ComponentBuilder();
        builder.providedKeys.add(new Key(type));
        return builder;
    }

    @Override
    public String toString() {
        return "Component<" + providedKeys + ">{" + multiplicity + ", deps=" + dependencies + "}";
    }
}
