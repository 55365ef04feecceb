package app.init;

/** Stand-in for the Firebase component that Performance's injection module provides as its initializer (not served). */
public class Initializer {
}
