/*
 * Exception for form errors, created with or without a message.
 */
package app.expression;

public class FormException extends HeliosException {
    public FormException() {
    }

    public FormException(String msg) {
        super(msg);
    }
}
