/*
 * Extends ORMLite's DAO for workflow activities so that writes cover their actions as well. create
 * inserts the activity row and then each of its actions through a second DAO on the same
 * connection source, and delete removes the actions before the activity. createOrUpdate turns
 * activities received from the server into stored rows: it inserts unknown ids, and it updates
 * known ones only when WfActivityEntity.updateFrom reports a change.
 */
package cz.quamefen.heliosmobile.db.user.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import cz.quamefen.heliosmobile.db.user.entities.WfActionEntity;
import cz.quamefen.heliosmobile.db.user.entities.WfActivityEntity;
import cz.quamefen.heliosmobile.soap.datacontract.WorkflowActivity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class WfActivityDao extends BaseDaoImpl<WfActivityEntity, Integer> {
    /**
     * Field initializers run after the superclass constructor, so getConnectionSource already
     * returns the source passed to that constructor.
     */
    private Dao<WfActionEntity, Integer> wfActionDao = DaoManager.createDao(getConnectionSource(), WfActionEntity.class);

    public WfActivityDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, WfActivityEntity.class);

        // With the object cache on, repeated queryForId calls for one id return the same entity
        // instance, so createOrUpdate changes that shared instance in place.
        setObjectCache(true);
    }

    @Override
    public int create(final WfActivityEntity data) throws SQLException {
        int result = super.create(data);

        // The activity row is inserted first, so each action's activity_id refers to a stored row.
        for (WfActionEntity action : data.getActions()) {
            wfActionDao.create(action);
        }

        return result;
    }

    @Override
    public int delete(WfActivityEntity data) throws SQLException {
        for (WfActionEntity action : data.getActions()) {
            wfActionDao.delete(action);
        }

        return super.delete(data);
    }

    /**
     * Looks the activity up by its server id. A missing row creates a new entity together with all
     * its actions; an existing row is written back only if updateFrom changed a field.
     */
    public void createOrUpdate(WorkflowActivity activity) throws SQLException {
        WfActivityEntity entity = queryForId(activity.getId());

        if (entity == null) {
            activity.getId();
            create(new WfActivityEntity(activity));
        } else {
            if (entity.updateFrom(activity)) {
                activity.getId();
                update(entity);
            }
        }
    }

    public void createOrUpdate(Collection<WorkflowActivity> data) throws SQLException {
        for (WorkflowActivity activity : data) {
            createOrUpdate(activity);
        }
    }

    /**
     * A null list gives an empty result rather than a query; otherwise the rows are selected with
     * a single IN clause on activity_id.
     */
    public List<WfActivityEntity> queryForIdList(List<Integer> idList) throws SQLException {
        if (idList == null) {
            return new LinkedList<>();
        }

        return query(queryBuilder().where().in(WfActivityEntity.ACTIVITY_ID, idList).prepare());
    }
}
