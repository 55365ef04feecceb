/*
 * Public fields stand in for Firebase's builder setters such as factory(); build() copies both
 * sets into the component.
 */
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Firebase's Component.Builder. */
public final class ComponentBuilder {
    public final Set<Key> providedKeys = new HashSet<>();
    public final Set<Dependency> dependencies = new HashSet<>();
    public int multiplicity;
    public Object factory;

    public ComponentBuilder addDependency(Dependency dependency) {
        if (providedKeys.contains(dependency.key)) {
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        }
        dependencies.add(dependency);
        return this;
    }

    public Component build() {
        if (factory == null) {
            throw new IllegalStateException("Missing required property: factory.");
        }
        return new Component(new HashSet<>(providedKeys), new HashSet<>(dependencies), multiplicity, factory);
    }
}
