/*
 * Pairs a folder id with a collection of record numbers. It can be built from one number, from a
 * ready collection, or from the FolderId and RecordNumbers attributes of the parser's current XML
 * element. It is passed as the record selector in GetRequest and FolderLoadJob, and toString
 * renders it as an id followed by a bracketed list.
 */
package app.sync;

import android.text.TextUtils;

import com.google.common.collect.FluentIterable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FolderRecords
{
    public final int folderId;
    public final Collection recordNumbers;

    public FolderRecords(int folderId, int recordNumber)
    {
        this(folderId, Collections.singletonList(recordNumber));
    }

    public FolderRecords(int folderId, Collection recordNumbers)
    {
        this.folderId = folderId;
        this.recordNumbers = recordNumbers;
    }

    public FolderRecords(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        folderId = MapUtils.getIntAttribute(parser, "FolderId", true);
        String sNumbers = MapUtils.getAttribute(parser, "RecordNumbers", true);
        // For RecordNumbers "3,7,12" this gives [3, 7, 12]; an empty piece, as in "3,,7" or an
        // empty attribute, makes Integer.valueOf throw NumberFormatException.
        FluentIterable<String> numbers = FluentIterable.from(Arrays.asList(sNumbers.split(",")));
        recordNumbers = numbers.transform(Integer::valueOf).toList();

        // Posunout parser na další událost.
        parser.next();
    }

    @Override
    public final String toString()
    {
        // For folder 12 holding records 3 and 7 this prints "12 [3,7]".
        return folderId + " [" + TextUtils.join(",", recordNumbers) + "]";
    }
}
