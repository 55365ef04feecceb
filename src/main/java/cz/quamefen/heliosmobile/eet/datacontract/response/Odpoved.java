/*
 * Maps a response document with Simple XML: Envelope ignores unknown content and reads the Odpoved
 * element found under Body. Odpoved holds an optional Hlavicka, an optional Potvrzeni and inline
 * Chyba and Varovani entries, and it reports whether the first Chyba is a successful test
 * confirmation.
 */
package cz.quamefen.heliosmobile.eet.datacontract.response;

import com.google.common.collect.Iterables;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import java.util.List;

@Root
public class Odpoved {
    @Element(required = false)
    private Hlavicka Hlavicka;

    @Element(required = false)
    private Potvrzeni Potvrzeni;

    /**
     * Inline lists have no wrapping element, and because they are not required, a document without
     * entries leaves the field null, so getErrors and getWarnings can return null.
     */
    @ElementList(entry = "Chyba", inline = true, required = false)
    private List<Chyba> errors;

    @ElementList(entry = "Varovani", inline = true, required = false)
    private List<Varovani> warnings;

    public List<Chyba> getErrors() {
        return errors;
    }

    public Hlavicka getHlavicka() {
        return Hlavicka;
    }

    public Potvrzeni getPotvrzeni() {
        return Potvrzeni;
    }

    public List<Varovani> getWarnings() {
        return warnings;
    }

    @Root(strict = false)
    public static class Envelope {
        @Element
        @Path("Body")
        private Odpoved Odpoved;

        public Odpoved getOdpoved() {
            return Odpoved;
        }
    }

    /**
     * Returns true only when the first Chyba has kod 0 and the confirmation text; a null or empty
     * error list yields false.
     */
    public boolean isTestConfirmation() {
        Chyba firstError = null;
        if (errors != null) {
            firstError = (Chyba) Iterables.getFirst(errors, null);
        }
        return firstError != null && firstError.isTextConfirmation();
    }
}
