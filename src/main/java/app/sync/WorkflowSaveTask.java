/*
 * SyncTask that writes one page's workflow activities through the DAO's createOrUpdate when
 * PendingWriteQueue runs it inside a flush transaction.
 */
package app.sync;

import cz.quamefen.heliosmobile.db.user.dao.WfActivityDao;
import cz.quamefen.heliosmobile.soap.datacontract.GetData;
import cz.quamefen.heliosmobile.soap.datacontract.WorkflowActivity;

import java.util.ArrayList;

public final class WorkflowSaveTask implements SyncTask
{
    public final WfActivityDao dao;
    public final GetData data;

    public WorkflowSaveTask(WfActivityDao dao, GetData data)
    {
        this.dao = dao;
        this.data = data;
    }

    @Override
    public final int execute() throws java.sql.SQLException
    {
        ArrayList<WorkflowActivity> wfa = data.getFolder().getWorkflow();
		dao.createOrUpdate(wfa);
        // Returning 0 means flush marks no folder as changed; the worker marks the workflow folder
        // itself.
        return 0;
    }
}
