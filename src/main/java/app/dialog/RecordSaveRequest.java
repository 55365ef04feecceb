package app.dialog;

import app.barcode.ScanResult;
import app.datastore.RecordId;
import app.expression.SourceMode;

/**
 * Result of the related-record dialog: either a request for a new record in folderId, or a
 * selected existing record.
 */
public final class RecordSaveRequest {

    /**
     * Pokud jde o existující záznam, ID požadovaného záznamu. Pokud je vytvořen nový záznam, null.
     */
    public final RecordId recordId;

    /**
     * Pokud je vytvořen nový záznam, false.
     */
    public final boolean hasRecord;

    /**
     * Zdroj pro předvyplnění systémových hodnot
     */
    public final SourceMode systemValues;

    /**
     * Výsledek snímání čárového kódu, pokud je k dispozici
     */
    public final ScanResult barcode;

    /**
     * Požadavek na vytvoření nového záznamu
     *
     * @param folderId         pořadač
     * @param systemValues     zdroj pro předvyplnění systémových hodnot
     */
    public RecordSaveRequest(int folderId, SourceMode systemValues) {
        this.systemValues = systemValues;
        this.barcode = null;
        this.recordId = null;
        this.hasRecord = false;
        this.folderId = folderId;
    }

    /**
     * Požadavek na existující záznam
     *
     * @param recordId     vybraný záznam
     * @param systemValues zdroj pro předvyplnění systémových hodnot
     * @param barcode      výsledek snímání čárového kódu
     */
    public RecordSaveRequest(RecordId recordId, boolean hasRecord, SourceMode systemValues, ScanResult barcode) {
        this.recordId = recordId;
        this.hasRecord = hasRecord;
        this.systemValues = systemValues;
        this.barcode = barcode;
        // Existing-record requests always store folderId 0, so read folderId only for new-record
        // requests.
        this.folderId = 0;
    }

    public final int folderId;
}
