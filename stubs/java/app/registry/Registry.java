package app.registry;

/** Stand-in for the Firebase component that Performance's injection module provides as its registry (not served). */
public class Registry {
}
