package app.gadget;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;

/**
 * Klient pro obsluhu mobilní stránky komponenty
 */
public final class GadgetPageClient extends WebViewClient {

    public final GadgetView gadget;

    /**
     * Kostruktor spojení se stránkou gadgetu
     * @param gadget - GadgetView ke kterému se spojení provádí
     */
    public GadgetPageClient(GadgetView gadget) {
        // Kept so every finished load can read and update this gadget's docking flag and toggle.
        this.gadget = gadget;
    }

    /**
     * Po načtení stránky nastaví zobrazení řádků podle stavu dokování gadgetu
     * @param in - okno s webem
     * @param url - url načtené stránky
     */
    @Override
    public void onPageFinished(WebView in, String url) {
        super.onPageFinished(in, url);

        boolean docked = gadget.docked;
        CheckedTextView dockToggle = gadget.dockToggle;
        WebView webView = gadget.webView;

        // Runs after every load, reloads included, so the row visibility always follows the
        // current flag. The flag and the toggle's checked state are then set to match it.
        if (docked) {
            //v dokovaném stavu se skryjí nedokované řádky a zobrazí dokované
            webView.loadUrl("javascript:" +
                    "SetPropertyValueToRule('.undockedvisible', 'display', 'none');" +
                    "SetPropertyValueToRule('.dockedvisible', 'display', 'table-row');");
            gadget.docked = true;
            dockToggle.setChecked(true);
        }
        else {
            webView.loadUrl("javascript:" +
                    "SetPropertyValueToRule('.undockedvisible', 'display', 'table-row');" +
                    "SetPropertyValueToRule('.dockedvisible', 'display', 'none');");
            gadget.docked = false;
            dockToggle.setChecked(false);
        }
    }
}
