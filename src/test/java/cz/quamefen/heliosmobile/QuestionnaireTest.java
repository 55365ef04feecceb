/*
 * Creates a questionnaire of folder 20 from its template through the add menu and checks that the
 * detail is an entity list. Its questions must appear in order. It answers the last two fields and
 * saves. The answers are checked in the entry table joined to the new subject row, and then in the
 * server's data after a sync upload.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import app.cardpayment.EntityListFragment;
import app.soap.MobileServiceClient;
import app.sync.FullSync;
import cz.quamefen.heliosmobile.soap.datacontract.AttributeData;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.RelationData;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A questionnaire (class 982) made from the folder's template lists its questionnaire's questions in order; the answers are saved as its entries. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void theAnswersOfANewQuestionnaireAreSavedAsItsEntries() throws Exception {
        HomeActivity home = openFolder(20);
        shadowOf(home).clickMenuItem(2131296321); // add: a new record from the folder's one template
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT") instanceof EntityListFragment);
        String shown = shown(home);
        // (?s) lets .* cross line breaks, so the pattern only checks that the two questions appear
        // in this order anywhere in the shown text.
        assertTrue(shown, shown.matches("(?s).*Co zlepšit\\?.*Kolik dní trvala práce\\?.*"));
        // The last two fields are taken as the text answer and then the number answer. This relies
        // on the form ending with them in that order.
        List<EditText> fields = fields(home.getWindow().getDecorView(), new ArrayList<>());
        fields.get(fields.size() - 2).setText("Dřívější začátek");
        fields.get(fields.size() - 1).setText("3");
        idle();
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // Traced: question 211 got the number 3 and no text, and question 212 got the text and no
        // number. The negative record number picks out the new local record.
        assertEquals("211|3|null\n212|null|Dřívější začátek\n", query("SELECT otazka, cislo, text FROM c982f20_entry e JOIN subject s"
                + " USING (record_number) WHERE s.record_number < 0 ORDER BY otazka"));

        // The next sync's upload, from behind the licence check that the stand-in refuses, sends the answers.
        UploadSyncTest.uploadChanges(new FullSync(HeliosMobile.getCurrentUser()));
        String sent = "";
        for (FolderData folder : new MobileServiceClient(LoggedInSession.url).getData("DEMO", "novak", "heslo").getFolders())
            for (RecordData record : folder.getRecords())
                if (folder.getFolderId() == 20 && record.getEntries() != null)
                    for (EntryRowData entry : record.getEntries()) {
                        // Each entry's relations are added before its attributes, so the question
                        // id comes before its answer.
                        for (RelationData a : entry.getRelations()) sent += a.getName() + "=" + a.getValue() + " ";
                        for (AttributeData a : entry.getAttributes()) sent += a.getName() + "=" + a.getValue() + " ";
                    }
        // The server returns question 212 first, and the number arrives as 3.0 though 3 was typed.
        assertEquals("otazka=212 text=Dřívější začátek otazka=211 cislo=3.0 ", sent);
    }
}
