package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the node of Firebase's component cycle detector. */
public final class ComponentNode {
    public final Component component;
    public final Set<ComponentNode> dependencies = new HashSet<>();
    public final Set<ComponentNode> dependents = new HashSet<>();

    public ComponentNode(Component component) {
        this.component = component;
    }
}
