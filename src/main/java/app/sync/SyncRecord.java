package app.sync;

import android.util.Log;
import android.util.SparseArray;

import app.callback.FolderCallback;
import app.config.ConfigurationException;
import app.datastore.DataRecord;
import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.folder.RowMarkHolder;
import app.folder2.RecordStore;
import app.soap.SoapClient;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.DynRelationData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordRowData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordSortKey;
import cz.quamefen.heliosmobile.soap.datacontract.RelationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Node of the record dependency graph for one sync run; sorted by compareTo, remote records first
 * by number and order, then local, then new ones.
 */
public final class SyncRecord implements Comparable
{
    public final RecordSortKey entry;
    public final DataRecord localRecord;

    // Data lokálního záznamu.
    public final RecordData localData;
    public final RowMarkHolder session;

    // Odkazy na záznamy, na které vedou vztahy tohoto záznamu.
    public final ArrayList<RelationLink> dependents;

    // Odkazy ze záznamů, které mají vztah na tento záznam.
    public final ArrayList<RelationLink> backLinks;

    // Odkazy dynamických vztahů seskupené podle čísla dynamického vztahu.
    public final SparseArray groupedLinks;

    public boolean synced;
    public boolean cancelled;

    // Číslo průchodu; shoda s číslem právě probíhajícího průchodu značí cyklus.
    public int visitId;

    // Constructor pro prázdný záznam
    public SyncRecord(RowMarkHolder session)
    {
        this.session = session;
        dependents = new ArrayList();
        backLinks = new ArrayList();
        groupedLinks = new SparseArray();
        synced = false;
        cancelled = false;
        entry = null;
        localRecord = null;
        localData = null;
    }

    // Constructor pro místní záznamy
    public SyncRecord(RowMarkHolder session, DataRecord rs)
    {
        this.session = session;
        dependents = new ArrayList();
        backLinks = new ArrayList();
        groupedLinks = new SparseArray();
        synced = false;
        cancelled = false;
        entry = null;
        localRecord = rs;
        localData = rs.toRecordData(false);
    }

    // Constructor pro vzdálené záznamy
    public SyncRecord(RowMarkHolder session, RecordSortKey entry)
    {
        this.session = session;
        dependents = new ArrayList();
        backLinks = new ArrayList();
        groupedLinks = new SparseArray();
        synced = false;
        cancelled = false;
        this.entry = entry;
        localRecord = null;
        localData = null;
    }

    /**
     * Links this record to the record its relation points at, looked up by record pointer in the
     * session's map. The forward link goes into dependents, and also into groupedLinks when dynId
     * > 0. The back link is stored on the target, so cancelling the target cancels this record,
     * and assignRecordNumber on the target rewrites this relation's value.
     */
    public final void addRelation(RelationData rel, int dynId)
    {
        SyncRecord relatedRecord = null;

        if (rel.getValue() != 0) {
            relatedRecord = (SyncRecord) ((HashMap) session.host).get(rel.getRecordPointer());
        }
        // Cílový záznam vztahu neexistuje, nebo se vztah v tomto režimu neeviduje.
        if (relatedRecord == null || ((rel.getValue() >= 0) && (session.position == 1))) {
            return;
        }

        RelationLink link = new RelationLink(relatedRecord, rel, dynId);
        dependents.add(link);
        if (dynId > 0) {
            List groupedList = (List) groupedLinks.get(dynId);
            if (groupedList == null) {
                groupedList = new ArrayList();
                groupedLinks.put(dynId, groupedList);
            }
            groupedList.add(link);
        }

        RelationLink backLink = new RelationLink(this, rel, dynId);
        relatedRecord.backLinks.add(backLink);
    }

    /**
     * Static relations are registered with dynId 0 and dynamic ones under their hegId, so only
     * dynamic ones with a positive hegId end up in groupedLinks.
     */
    public final void addRelations(RecordRowData rr)
    {
        // Zaregistrovat statické relace...
        if (rr.getRelations() != null)
            for (RelationData r : rr.getRelations())
                addRelation(r, 0);

        // ... a dynamické rozepsat relaci po relaci a zaregistrovat je.
        if (rr.getDynRelations() != null)
            for (DynRelationData dr : rr.getDynRelations())
                for (RelationData rd : dr.getRelatedRecords())
                    addRelation(rd, dr.getHegId());
    }

    // Zpracuje záznam; nejprve rekurzivně zpracuje dosud nezpracované záznamy, na které vedou jeho vztahy.
    // Vrací true při úspěchu.
    public final boolean process(int visitId) throws ConfigurationException
    {
        // The stamp is set before recursing, so a chain that comes back to this record in the same
        // pass is seen as a cycle.
        this.visitId = visitId;
        // An empty record cannot be saved, and cancelling it also cancels every record linking to
        // it.
        if (isNew()) {
            cancel();
            return false;
        }

        // Vzdálený záznam bez dat se pouze označí jako zrušený.
        if (!isLocal() && entry.data == null) {
            this.cancelled = true;
            // Záměrně se nevolá cancel(), zpětné odkazy se neruší.
            return false;
        }

        // Projedeme odkazy na dosud nezpracované záznamy...
        for (RelationLink link : dependents) {
            if (link.processed)
                continue;
            SyncRecord next = link.owner;
            // Synced and cancelled targets are skipped; a target cancelled without cascade does
            // not block this record.
            if (!next.synced && !next.cancelled) {
                // Záznam už je v tomto průchodu? Pak jsme v cyklu.
                // Jinak voláme rekurzivně...
                if (next.visitId == visitId) {
                    // A cycle cancels this record and all records linking to it. For a remote
                    // record, the message is stored as status 1 on its workflow record, and
                    // folders folderId and -4 are marked changed.
                    cancel();

                    Log.e("SYNC", "Cyklus detekován u " + identity());
                    String message = "Detekován cyklus přes nové záznamy u vztahu - " + link.toString() + ".";

                    // Poznamenat chybu do protokolu
                    if (!isLocal()) {
                        final int folderId = entry.folderId;
                        final RecordEntity local = ((FullSync) session.extra).getFolder(folderId).loadWorkflowRecord(entry.recordNumber());
                        final boolean storedError = local.setStatus(1, message);
                        local.sync();

                        entry.recordNumber();
                        FullSync fs = ((FullSync) session.extra);
                        fs.addChangedFolder(folderId);
                        fs.addChangedFolder(-4);
                        // ORed, so an error reported earlier is never cleared here.
                        fs.hasErrors |= storedError;
                    }
                    return false;
                } else {
                    // A failed target fails this record too, and false travels up the recursion.
                    if (!next.process(visitId)) {
                        cancel();
                        return false;
                    }
                }
            }
        }

        // Lokální záznam se na server neukládá.
        if (isLocal()) {
            // Bez čekajících změn se záznam zruší.
            if (!localRecord.pending) {
                // Cancelling also cascades to back-linked records; the return value then reflects
                // any earlier cancel as well.
                cancel();
            }
            synced = !cancelled;
            return !cancelled;
        }

        // Vzdálený záznam se uloží na server. Příprava...
        int folderId = entry.folderId;
        RecordData rd = entry.data;
        FullSync fs = (FullSync) session.extra;

        // Dojde k samotnému uložení záznamu
        RecordStore lo = fs.getFolder(folderId);
        try {
            // Targets are processed first, so this record's relation values already hold their
            // server numbers when it is sent.
            rd.loadRelationFolders(lo);
            boolean simulatedPut = (entry.classNumber == 499);
            // Only records of class 499 are sent with the simulated flag.
            RecordData result = ((SoapClient) session.current).putRecord(folderId, rd, simulatedPut);

            // Uložit vrácený záznam do pořadače.
            lo.runInTransaction(new FolderCallback(this, lo, result, 1));

            // Poznamenat změnu v tomto folderu (a ve workflow, pokud ho folder má)
            fs.addChangedFolder(folderId);
            if (lo.folderInfo.isWorkflow()) {
                fs.addChangedFolder(-3);
            }

            // Změnilo-li se číslo záznamu, zapamatovat si převod.
            int oldRecordNumber = entry.recordNumber();
            int putRecordNumber = result.getRecordNumber();
            // Keeps the old-to-new translation, e.g. a record sent as 5 and returned as 1203 adds
            // mapping (5, 1203).
            if (oldRecordNumber != putRecordNumber) {
                RecordKey mapping = new RecordKey(oldRecordNumber, putRecordNumber);
                fs.changedRecordIds.add(mapping);
            }

            // Při nenulovém stavu poznamenat i pořadač -4.
            if (entry.entry.statusCode != 0) {
                fs.addChangedFolder(-4);
            }

            // Writes the server number into this record and into every relation that points here,
            // before the records linking here are saved.
            assignRecordNumber(result.getRecordNumber());
        } catch (MobileServiceFaultException ex) {
            // A server fault cancels this record and its back-linked records, then records the
            // error as a PUT failure.
            Log.e("SYNC", ex.getMessage());

            // Zrušit tento záznam i záznamy, které na něj odkazují.
            cancel();

            // Zaznamenat chybu
            final int newRecordNumber = entry.recordNumber();
            ((FullSync)session.extra).recordSyncError(newRecordNumber, folderId, lo, ex, "PUT");
            return false;
        }

        // Set only after a successful put; later passes skip this record through the synced check.
        synced = true;
        return true;
    }

    @Override
    public final int compareTo(Object another)
    {
        // Any other argument type throws ClassCastException.
        SyncRecord ds = (SyncRecord)another;

        // Uspořádání:
        //  1) vzdálené podle čísla a pořadí,
        //  2) rozepsané,
        //  3) nové.
        if (isNew()) {
            return (ds.isNew() ? 0 : 1);
        }
        if (ds.isNew()) {
            return -1;
        }
        if (isLocal()) {
            return (ds.isLocal() ? 0 : 1);
        }
        if (ds.isLocal()) {
            return -1;
        }

        // Equal numbers fall back to order, e.g. numbers 10 and 7 give 3, so this record sorts
        // after the other.
        int diff = entry.recordNumber() - ds.entry.recordNumber();
        return (diff == 0 ? entry.order - (ds.entry.order) : diff);
    }

    // Vrací identitu tohoto záznamu, aby se dalo dohledat v pomocné mapě
    public final RecordId identity()
    {
        // Remote records get a new RecordId from number and order each call.
        return (isLocal() ? localRecord.getRecordId() : new RecordId(entry.recordNumber(), entry.order, false));
    }

    // True, právě když není ani lokální, ani vzdálený
    public final boolean isNew()
    {
        return (localRecord == null && entry == null);
    }

    // True, právě když jde o lokální
    public final boolean isLocal()
    {
        return (localRecord != null);
    }

    public final void cancel()
    {
        // The guard stops the cascade from looping over cyclic back links.
        if (cancelled)
            return;

        cancelled = true;
        for (RelationLink link : backLinks) {
            link.owner.cancel();
        }
    }

    /**
     * Throws for local records, which have no outgoing record data to renumber.
     */
    public final void assignRecordNumber(int recordNumber)
    {
        // Nelze volat pro rozeditované lokální záznamy.
        if (isLocal()) {
            throw new UnsupportedOperationException("setRecordNumber v Put pro rozeditovanou entitu?!");
        }

        entry.data.setRecordNumber(recordNumber);
        for (RelationLink link : backLinks) {
            link.data.setValue(recordNumber);
        }
    }
}
