/*
 * Carries one dynamic relation's ID and its related records. Instances come from Simple XML, from
 * the pull-parser constructor, or from the ID constructor followed by addRelatedRecord. loadFolder
 * then hands each record to a RecordStore together with the relation entity that matches its side.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import org.simpleframework.xml.Root;

import app.datastore.RecordId;
import app.folder2.RecordStore;

import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.io.IOException;
import java.util.ArrayList;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class DynRelationData {

    @Attribute(name = "ID")
    private int id;

    @ElementList(inline = true, required = true, entry = "Record", empty = false)
    private ArrayList<RelationData> RelatedRecords;

    public DynRelationData() {
    }

    public DynRelationData(int id) {
        this.id = id;
        this.RelatedRecords = new ArrayList<RelationData>();
    }

    /**
     * Reads children until the relation's own end tag; text events are passed over, and elements
     * other than Record are skipped whole.
     */
    public DynRelationData(XmlPullParser xpp) throws IOException, XmlPullParserException {
        id = MapUtils.getIntAttribute(xpp, "ID", true);

        RelatedRecords = new ArrayList<RelationData>();

        /* loading child elements */
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG)
                continue;

            String xmlElement = xpp.getName();
            // Must be read on the start tag, before RelationData moves the parser; the end-tag
            // check then runs only for non-empty elements.
            boolean isEmpty = xpp.isEmptyElementTag();

            if (xmlElement.equals("Record")) {
                RelatedRecords.add(new RelationData(xpp));

                if (!isEmpty)
                    xpp.require(XmlPullParser.END_TAG, null, "Record");
                continue;
            }

            MapUtils.skipSubtree(xpp);
        }
    }

    public void addRelatedRecord(RecordId ids, boolean isRightSide) {
        RelatedRecords.add(new RelationData(ids, isRightSide));
    }

    public void addRelatedRecord(RecordId ids) {
        // Passes no side, leaving it null.
        RelatedRecords.add(new RelationData(ids, null));
    }

    public int getHegId() {
        return id;
    }

    public ArrayList<RelationData> getRelatedRecords() {
        return RelatedRecords;
    }

    public void loadFolder(RecordStore rs, RelationPair pair) {
        // Nothing is stored when the list was never created.
        if (RelatedRecords == null)
            return;

        if (pair.hasBoth()) {
            // With both directions present, each record picks its entity by side: right-side
            // records use the reverse relation, and the others use the direct one.
            for (RelationData relData : RelatedRecords)
                relData.loadFolder(rs, relData.isRightSide() ? pair.reverseRelation : pair.directRelation);

            /* hotovo, není potřeba zjišťovat vlevo/vpravo */
            return;
        }

        /* uložit jen pro jednu stranu */
        DynRelationEntity relation = pair.hasReverse() ? pair.reverseRelation : pair.directRelation;

        // With one direction only, every record uses that entity: the reverse one when present,
        // otherwise the direct one.
        for (RelationData relData : RelatedRecords)
            relData.loadFolder(rs, relation);
    }
}
