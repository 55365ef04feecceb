/*
 * Sync response holding a timestamp, a partial tag and a list of FolderData. It is built either by
 * Simple XML or by the pull-parser constructor, which pullParse reaches after MapUtils.openXmlTag
 * positions the parser on the response tag. Helpers index folders by id, total their records,
 * collect all records into one sorted list, return the single folder of a one-folder reply, and
 * merge successive responses, clearing the merged-in object.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import android.util.SparseArray;

import app.data.DataHelper;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import maps.MapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class GetData {
    // Atributy
    @Attribute(required = false)
    private long
            Timestamp;

    @Attribute(required = false)
    private String
            PartialTag;

    // Data
    @ElementList(empty = false, entry = "Folder")
    private ArrayList<FolderData>
            Folders;

    public GetData() {
    }

    /**
     * Expects the parser on the response start tag: it reads the attributes first, then walks the
     * children until the response's own end tag.
     */
    public GetData(XmlPullParser xpp) throws IOException, XmlPullParserException {
        Timestamp = MapUtils.getTimestampAttribute(xpp, false, 0L);
        PartialTag = xpp.getAttributeValue(null, "PartialTag");

        Folders = new ArrayList<>();
        // Any nested element other than Folders is consumed by skipSubtree, so the first END_TAG
        // seen at this level is the response's closing tag.
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) continue;

            if (xpp.getName().equals("Folders")) {
                ArrayList<FolderData> folders = Folders;
                while (xpp.next() != XmlPullParser.END_TAG) {
                    if (xpp.getEventType() != XmlPullParser.START_TAG) continue;
                    String name = xpp.getName();
                    // Recorded before FolderData consumes the tag, because the parser has moved on
                    // afterwards; only a non-empty Folder must end on its own closing tag.
                    boolean emptyTag = xpp.isEmptyElementTag();
                    if (name.equals("Folder")) {
                        folders.add(new FolderData(xpp));
                        if (!emptyTag) xpp.require(XmlPullParser.END_TAG, null, "Folder");
                    } else
                        MapUtils.skipSubtree(xpp);
                }
            } else
                MapUtils.skipSubtree(xpp);
        }
    }

    public static GetData pullParse(String xmlStream, String tagResponse) throws IOException, XmlPullParserException {
        XmlPullParser xpp = MapUtils.openXmlTag(xmlStream, tagResponse);
        return new GetData(xpp);
    }

    public long getTimestamp() {
        return Timestamp;
    }

    public String getPartialTag() {
        return PartialTag;
    }

    public ArrayList<FolderData> getFolders() {
        return Folders;
    }

    /**
     * Keyed by FolderData.getFolderId; if two folders share an id, the later one replaces the
     * earlier.
     */
    public SparseArray<FolderData> getFoldersMap() {
        SparseArray<FolderData> foldersMap = new SparseArray<FolderData>();
        for (FolderData folder : getFolders())
            foldersMap.put(folder.getFolderId(), folder);
        return foldersMap;
    }

    /**
     * Provede celkový součet záznamů ve všech pořadačích.
     */
    public int getRecordCount() {
        int
                result = 0;
        // Example: folders holding 3 and 5 records give 8.
        for (FolderData folder : Folders)
            result += folder.getRecordCount();
        return result;
    }

    /**
     * Sestaví seřazené pole záznamů ze všech pořadačů.
     */
    public ArrayList<RecordSortKey> aggregateRecords(UserEntity user) {
        // Each folder's records are built with the order the user stored for that folder id, then
        // all of them are sorted together by RecordSortKey's natural order.
        ArrayList<RecordSortKey> result = new ArrayList<RecordSortKey>();
        for (FolderData folder : getFolders()) {
            result.addAll(folder.getRecordsEx(user.getFolderInfo(folder.getFolderId()).getOrder()));
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Zero or several folders both throw UnsupportedOperationException, so callers use this only
     * for single-folder requests.
     */
    public FolderData getFolder() {
        if (Folders.size() != 1)
            throw new UnsupportedOperationException("Odpověď neobsahuje přesně jeden pořadač.");
        else
            return Folders.get(0);
    }

    /**
     * Spojí dva objekty GetData do jednoho. Druhý objekt poté pozbývá platnosti.
     * Obdobně lze provést postupně spojení více objektů s tím, že objekt, s nímž
     * je volána metoda merge, vždy slučuje výsledek z minulého volání.
     */
    public void merge(GetData other) {
        // Folder lists are combined by DataHelper.mergeSorted; the raw cast drops the element type
        // for the assignment.
        Folders = (ArrayList) DataHelper.mergeSorted(Folders, other.Folders);
        // The newer timestamp wins, e.g. 100 merged with 120 gives 120, and merging 120 into 100
        // does the same.
        if (other.Timestamp > Timestamp)
            Timestamp = other.Timestamp;
        // The partial tag is always taken from the later object, even when that tag is null.
        PartialTag = other.PartialTag;
        // Clearing other makes any further use of it see no folders, so each object is merged at
        // most once.
        other.Folders = null;
        other.Timestamp = 0;
        other.PartialTag = null;
    }
}
