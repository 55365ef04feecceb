package app.gadget;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Klient webového okna gadgetu - zprávy z javascriptové konzole přijme a dále je nezpracovává
 */
public final class GadgetConsoleClient extends WebChromeClient {

    /**
     * Převzetí zprávy z javascriptové konzole
     * @param in - zpráva konzole
     * @return vždy true - zpráva je považována za obslouženou
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage in) {
        String message = in.message();
        int lineNumber = in.lineNumber();
        String source = in.sourceId();
        // Returning true marks every console message as handled, so the WebView does not pass it
        // on to its default handling.
        return true;
    }
}
