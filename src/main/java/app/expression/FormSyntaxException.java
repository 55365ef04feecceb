/*
 * Signals a tokenizer syntax error; FormTokenizer prefixes the message with positions.
 */
package app.expression;

public final class FormSyntaxException extends HeliosException {
    public FormSyntaxException(String message) {
        super(message);
    }
}
