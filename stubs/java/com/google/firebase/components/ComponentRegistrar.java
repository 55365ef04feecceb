package com.google.firebase.components;

import java.util.List;

/**
 * Stand-in for Firebase's ComponentRegistrar (firebase-components is served, but the first commit's copies read the shrunk public fields of its classes, which the served API keeps private): a library's list of
 * components.
 */
public interface ComponentRegistrar {
    List<?> getComponents();
}
