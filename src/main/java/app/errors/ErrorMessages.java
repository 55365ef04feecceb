/*
 * Static helpers that turn exceptions and server HTML into text ready to display.
 */
package app.errors;

import android.text.Html;
import android.text.Spanned;

/** Texts shown to the user for errors and server messages. */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    /** The first message along the chain of causes; the class name where none has one. */
    public static String describe(Throwable error) {
        // Walks cause by cause; a Throwable that names itself as its cause ends the walk instead
        // of looping.
        for (Throwable cause = error; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
            String message = cause.getLocalizedMessage();
            if (message != null && !message.isEmpty()) {
                return message;
            }
        }
        // Fallback when no cause has text: a bare NullPointerException yields
        // "NullPointerException".
        return error.getClass().getSimpleName();
    }

    /** A message written in HTML (links, bold) as styled text. */
    public static Spanned fromHtml(String html) {
        // Legacy mode puts two line breaks between block elements such as paragraphs; this call
        // needs API 24 or later.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
