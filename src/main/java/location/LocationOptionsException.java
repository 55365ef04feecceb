/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package location;

/**
 * Location options given twice for one relation.
 */
public class LocationOptionsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LocationOptionsException(String message) {
		super(message);
	}
}
