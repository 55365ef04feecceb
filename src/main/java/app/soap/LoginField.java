/*
 * Declaration order matters because the screens pick by ordinal; None must stay first, at 0.
 */
package app.soap;

/**
 * Login input that a Login fault names (fault detail LoginField, or a trailing "(Key)" in its
 * reason), named after the request elements. The login screens pick the input by ordinal: 1 the
 * initialization id, 2 the user name, 3 the password.
 */
public enum LoginField {
    None,
    InitializationID,
    UserID,
    Password
}
