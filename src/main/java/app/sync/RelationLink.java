/*
 * Directed edge between two SyncRecords for one relation; owner is the record at the other end
 * from the list that holds the link.
 */
package app.sync;

import cz.quamefen.heliosmobile.soap.datacontract.RelationData;

public final class RelationLink
{
    public final SyncRecord owner;
    public final RelationData data;
    public final int dynId;

    // Již zpracovaný odkaz se při průchodu přeskakuje.
    public boolean processed;

    public RelationLink(SyncRecord owner, RelationData data, int dynId)
    {
        this.owner = owner;
        this.data = data;
        this.dynId = dynId;
    }

    @Override
    public final String toString()
    {
        // A dynamic relation is labelled by its number, for example dynId 4 gives "dyn. vztah
        // č.4"; a static one uses the relation name.
        if (dynId > 0)
            return "dyn. vztah č." + dynId;
        else
            return data.getName();
    }
}
