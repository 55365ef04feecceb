package app.gadget;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import app.activity.BaseActivity;

/**
 * Javascriptové okno gadgetu - tvoří kontejner kterým je webové okno
 */
public final class GadgetView extends FrameLayout {

    /**
     * Výchozí rozměr - 120 dp přepočtených na pixely
     */
    public static final int DEFAULT_WIDTH = HeliosMobile.dpToPixels(120.0F);

    /**
     * Flag signalizující stav z hlediska zobrazení - pokud je true je komponenta dokovaná
     */
    public boolean docked;

    /**
     * Časové razítko gadgetu
     */
    public long timestamp;

    /**
     * Titulek komponenty
     */
    public final TextView title;

    /**
     * Tělo komponenty
     */
    public final FrameLayout bodyFrame;

    /**
     * Patka komponenty
     */
    public final FrameLayout footerFrame;

    /**
     * Element k nastavení stavu dokování komponenty
     */
    public final CheckedTextView dockToggle;

    /**
     * Identifikátor gadgetu
     */
    public int gadgetId;

    /**
     * Webové okno s obsahem komponenty
     */
    public final WebView webView;

    /**
     * Vytvoření kontejneru gadgetu obsahujícího javascriptové okno.
     * @param in - aktuální aktivita akce
     * @param docked - informace o dokování okna
     */
    public GadgetView(BaseActivity in, boolean docked) {
        super(in);

        // Set before any page loads, because the page client reads it on every finished load.
        this.docked = docked;

        // Must come before the findViewById calls below, which look up children of this inflated
        // layout.
        inflate(in, R.layout.gadget_frame, this);

        title = findViewById(R.id.title);

        bodyFrame = findViewById(R.id.gadgetBigBodyFrame);

        footerFrame = findViewById(R.id.gadgetFooterFrame);

        dockToggle = findViewById(R.id.dockToggle);
        dockToggle.setOnClickListener(new ActionClickListener(0, this));

        webView = findViewById(R.id.webView);
        // The page client switches docked and undocked rows through javascript: URLs, which need
        // scripting enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // File and content URLs stay loadable, but scripts in a file page may not read other files
        // or cross-origin content.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new GadgetConsoleClient());
        // Clients are set last, after every field the page client reads through this view has been
        // assigned.
        webView.setWebViewClient(new GadgetPageClient(this));
    }

    /**
     * Získání číselného identifikátoru gadgetu
     * @return id gadgetu
     */
    public int getGadgetId() {
        // Stays 0 until assigned after construction, since the constructor never sets it.
        return gadgetId;
    }

    /**
     * Získání časového razítka gadgetu
     * @return timestamp gadgetu
     */
    public long getTimestamp() {
        return timestamp;
    }
}
