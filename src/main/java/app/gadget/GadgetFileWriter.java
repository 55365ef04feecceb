package app.gadget;

import app.forms.AttachmentException;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.Gadget;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

import storage.EntityHolder;

/**
 * Konstruktor souborů s obsahem mobilní stránky gadgetu
 */
public final class GadgetFileWriter extends EntityHolder {

    /**
     * Cesta k adresáři gadgetů uživatele
     */
    public final String directory;

    /**
     * Pomocná instance číslovače sloužícího k formátovanému vypisování id gadgetů
     */
    public final DecimalFormat idFormat = new DecimalFormat("0000");

    /**
     * Vytvoření konstruktoru html stránek
     * @param user - uživatel aplikace
     */
    public GadgetFileWriter(UserEntity user) {
        super(user.getInitialization(), user);

        // Per-user folder, e.g. <files>/gadgets/<initialization>/<user>/. It is not created
        // here, so opening a file in a missing folder throws an IOException.
        this.directory = gadgetDirectory() + (String) entity + "/" +
                (String) this.user + "/";
    }

    /**
     * Získání kořenového adresáře gadgetů
     * @return cesta k adresáři gadgetů
     */
    public static String gadgetDirectory() {
        return HeliosMobile.instance.getFilesDir().getAbsolutePath() + "/gadgets/";
    }

    /**
     * Generuje soubor html stránky gadgetu
     * @param in - gadget pro který se soubor generuje
     * @throws AttachmentException - došlo k chybě při práci se souborem
     */
    public void writeHtml(Gadget in) throws AttachmentException {
        try {
            int id = in.getId();
            // At least four digits: id 7 gives gadget_0007.html and id 12345 gives
            // gadget_12345.html, so longer ids are never cut.
            String file = "gadget_" + idFormat.format(id) + ".html";
            String absolutePath = directory + file;

            //připraví stream k html souboru
            FileOutputStream fOut = new FileOutputStream(absolutePath, false);
            // Opened with append false, so an earlier file for the same id is overwritten. The
            // Android default charset is UTF-8, matching the meta tag below.
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            //začátek html
            myOutWriter.write(
                "<html>" +
                    "  <head>" +
                        "      <title>HELIOS Green info</title>" +
                        "      <meta content='text/html; charset=UTF-8' http-equiv='Content-Type'/>" +
                        "      <!--meta name=\"viewport\" content=\"user-scalable=yes, width=device-width\"/-->" +
                        "      <META http-equiv=\"cache-control\" content=\"no-cache\">" +
                        "      <META http-equiv=\"pragma\" content=\"no-cache\">" +
                        "      <link id=\"defaultCss\" href=\"file:///android_asset/gadget.css\" " +
                            "rel=\"stylesheet\" type=\"text/css\"/>" +
                        "      <style>" +
                            "        .dockedVisible" +
                            "        {" +
                               "           display: none;" +
                            "        }" +
                            "        .undockedVisible" +
                            "        {" +
                               "           display: table-row;" +
                            "        }" +
                        "      </style>" +
                        "      <script type=\"text/javascript\" src=\"file:///android_asset/gadget.js\"></script>"
            );

            //zápis vlastního stylu gadgetu
            String css = in.getCss();
            // A null or empty css writes no style element. It comes after gadget.css and the
            // built-in row defaults, so its rules win at equal specificity.
            if (!TextUtils.isEmpty(css)) {
                myOutWriter.write("<style>");
                myOutWriter.write(css);
                myOutWriter.write("</style>");
            }

            //zápis vlastního javascriptu gadgetu
            String javascript = in.getJavascript();
            // Same rule as css: nothing is written for an empty script. It follows gadget.js, so
            // it can use what that file defines.
            if (!TextUtils.isEmpty(javascript)) {
                myOutWriter.write("<script type=\"text/javascript\">");
                myOutWriter.write(javascript);
                myOutWriter.write("</script>");
            }

            //html obsah gadgetu
            myOutWriter.write("</head><body><div id=\"data\">");
            // Html is written unescaped inside div#data. A null value makes write throw
            // NullPointerException, which is not wrapped in AttachmentException.
            myOutWriter.write(in.getHtml());
            myOutWriter.write("</div></body></html>");

            //uzavření souboru
            myOutWriter.close();
        } catch(IOException e) {
            // Only IOException is wrapped. The message is the localized text followed directly by
            // the cause's message.
            throw new AttachmentException(HeliosMobile.instance.getString(
                    R.string.gadget_io_exception) + e.getMessage());
        }
    }
}
