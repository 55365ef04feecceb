package app.auth;

/**
 * Stored login of an initialization or a user: the user name and the salted hash of the password
 * that last logged in (checked for an offline login).
 */
public interface UserCredentials {

	String getUsername();

	void setUsername(String username);

	String getPasswordHash();

	void setPasswordHash(String passwordHash);
}
