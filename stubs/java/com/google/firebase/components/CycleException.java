package com.google.firebase.components;

/** Stand-in for Firebase's DependencyCycleException. */
public class CycleException extends RuntimeException {
    /**
     * Only a message is kept here; Firebase's DependencyCycleException is built from the
     * components in the cycle and returns them.
     */
    public CycleException(String message) {
        super(message);
    }
}
