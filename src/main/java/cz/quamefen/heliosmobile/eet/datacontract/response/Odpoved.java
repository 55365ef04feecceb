package cz.quamefen.heliosmobile.eet.datacontract.response;

import D1.j_2;

import L5.d;
import L5.f_2;
import L5.n_2;
import L5.o_2;

import java.util.List;

@o_2
public class Odpoved {
    @d(required = false)
    private Hlavicka Hlavicka;

    @d(required = false)
    private Potvrzeni Potvrzeni;

    @f_2(entry = "Chyba", inline = true, required = false)
    private List<Chyba> errors;

    @f_2(entry = "Varovani", inline = true, required = false)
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

    @o_2(strict = false)
    public static class Envelope {
        @d
        @n_2("Body")
        private Odpoved Odpoved;

        /**
         * The response body is taken from the envelope's Body element. Callers get null if the
         * envelope was never filled.
         */
        public Odpoved getOdpoved() {
            return Odpoved;
        }
    }

    /**
     * A successful test run arrives as an error with kod 0, so this tells it apart from a real
     * failure. Only the first error is checked, and a null list counts as no confirmation.
     */
    public boolean isTestConfirmation() {
        Chyba firstError = null;
        if (errors != null) {
            firstError = (Chyba) j_2.e(errors, null);
        }
        return firstError != null && firstError.isTextConfirmation();
    }
}
