/*
 * Checks how a form column's extended attributes are parsed. A column XML snippet is built and
 * read with Simple XML's Persister into UdfTemplate.Tab.Column, and the parser it yields is
 * flattened to a string for comparison. Rejected input must surface as an IllegalArgumentException
 * with an exact message.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cz.quamefen.heliosmobile.db.entities.AttributeKind;
import cz.quamefen.heliosmobile.db.entities.ExtendedAttributeParser;
import cz.quamefen.heliosmobile.udf.UdfTemplate;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** A form column's extended attributes ("name=value" entries joined by "|||") as the folder model reads them. */
@RunWith(RobolectricTestRunner.class)
public class ExtendedAttributesTest {

    static ExtendedAttributeParser parse(String extended) throws Exception {
        // Without extended input the ExtendedAttributes attribute is left off entirely, which is
        // what lets the test check for a null attribute list.
        String column = "<column Name=\"nazev\"" + (extended == null ? "" : " ExtendedAttributes=\"" + extended + "\"") + "/>";
        return new Persister().read(UdfTemplate.Tab.Column.class, column).getExtendedAttributesParser();
    }

    static String describe(ExtendedAttributeParser parser) {
        StringBuilder all = new StringBuilder();
        for (Object item : parser.attributes)
            all.append(((AttributeKind) ((Pair) item).getFirst()).name).append('[').append(((Pair) item).getSecond()).append(']');
        return all.toString();
    }

    static void assertRejected(String extended, String message) throws Exception {
        try {
            parse(extended);
            // Reached only if parsing accepted the input; the input itself becomes the failure
            // message.
            fail(extended);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void entriesAreSplitIntoKindsAndValues() throws Exception {
        assertNull(parse(null).attributes);
        // The value is all after the first '=', and may be empty.
        assertEquals("MobileDefault[r.stav='N']MobileDefaultSort[]", describe(parse("MobileDefault=r.stav='N'|||MobileDefaultSort=")));
        // The second name carries spaces round it yet still counts as a duplicate, so names are
        // compared after trimming.
        assertRejected("MobileBarcode=1||| MobileBarcode =2", "Attribute MobileBarcode is defined more than once.");
        assertRejected("MobileColor=red", "Invalid extended attribute MobileColor.");
    }
}
