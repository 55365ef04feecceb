/*
 * RecordRowData subclass for master rows that adds no fields. It can be built in three ways: empty
 * for Simple XML, from a RecordRow through the parent constructor with the relation, UDF and
 * exclusion options, or from a pull parser through the inherited parse.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Root;

import app.datastore.RecordRow;
import app.datastore.ValueFilter;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict=false)
public class MasterRowData extends RecordRowData {

    // Konstruktory
    public MasterRowData() {
    }

    public MasterRowData(RecordRow recRow, boolean relations, boolean includeUdf, ValueFilter excludeFilter) {
        super(recRow, relations, includeUdf, excludeFilter);
    }

    /**
     * The implicit no-argument parent constructor runs first, then parse fills the row from the
     * current parser position.
     */
    public MasterRowData(XmlPullParser xpp) throws IOException, XmlPullParserException {
        parse(xpp);
    }

}
