/*
 * ORMLite DAO for function rows that carries inserts and deletes through to each function's tab
 * and action rows, and finds a function by one of its action ids. Both constructors take the
 * form-tab DAO and the shared action DAO from the application's DatabaseHelper, creating the
 * action DAO there on first use. The bulk delete overloads are blocked, so every removal goes
 * through delete(FunctionEntity) and its child cleanup.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.FunctionActionEntity;
import cz.quamefen.heliosmobile.db.entities.FunctionEntity;

import java.sql.SQLException;
import java.util.Collection;

public class FunctionDao extends BaseDaoImpl<FunctionEntity, Integer> {
    /**
     * Used to insert and delete the function's tabs together with it.
     */
    FormTabDao formTabDao;
    Dao<FunctionActionEntity, Integer> functionActionDao;
    
    public FunctionDao(ConnectionSource connectionSource) throws SQLException
    {
        super(connectionSource, FunctionEntity.class);
        formTabDao = HeliosMobile.getDatabaseHelper().getFormTabDao();
        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        // The action DAO is stored on the helper, so only the first DAO built creates it and any
        // later one picks up that same instance.
        if (databaseHelper.functionActionDao == null) {
            databaseHelper.functionActionDao = databaseHelper.getDao(FunctionActionEntity.class);
        }
        functionActionDao = databaseHelper.functionActionDao;
        // With the object cache on, a query for an id that is already loaded returns the same Java
        // object, which is why refresh has to clear state derived on it.
        setObjectCache(true);
    }

    public FunctionDao(ConnectionSource connectionSource, DatabaseTableConfig<FunctionEntity> tableConfig) throws SQLException
    {
        super(connectionSource, tableConfig);
        formTabDao = HeliosMobile.getDatabaseHelper().getFormTabDao();
        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.functionActionDao == null) {
            databaseHelper.functionActionDao = databaseHelper.getDao(FunctionActionEntity.class);
        }
        functionActionDao = databaseHelper.functionActionDao;
        setObjectCache(true);
    }

    @Override
    public int create(FunctionEntity functionEntity) throws SQLException
    {
        // The parent row is inserted first. Each tab and action is then added with
        // createIfNotExists, which leaves a child whose id already exists untouched. The returned
        // count covers only the function row.
        int n = super.create(functionEntity);
        for (FormTabEntity formTabEntity: functionEntity.getTabs())
            formTabDao.createIfNotExists(formTabEntity);
        for (FunctionActionEntity functionActionEntity: functionEntity.getActions())
            functionActionDao.createIfNotExists(functionActionEntity);
        return n;
    }

    @Override
    @Deprecated
    public int delete(PreparedDelete<FunctionEntity> paramPreparedDelete) 
    {
        // Blocked because a prepared delete would remove rows without the tab and action cleanup
        // done in delete(FunctionEntity).
        throw new UnsupportedOperationException();
    }

    @Override
    public int refresh(FunctionEntity functionEntity) throws SQLException
    {
        int n = super.refresh(functionEntity);
        // Drops the tab list held on the entity after its columns are reloaded, so that list is
        // not carried over from before the refresh.
        functionEntity.tabList = null;
        return n;
    }

    @Override
    public int delete(FunctionEntity functionEntity) throws SQLException
    {
        // Children are removed before the parent row; if one of those deletes throws, the function
        // row stays in place.
        for (FormTabEntity formTabEntity: functionEntity.getTabs())
            formTabDao.delete(formTabEntity);
        for (FunctionActionEntity actionEntity: functionEntity.getActions())
            functionActionDao.delete(actionEntity);
        return super.delete(functionEntity);
    }

    @Override
    @Deprecated
    public int delete(Collection<FunctionEntity> datas) 
    {
        // Blocked for the same reason as the prepared-delete overload: a collection delete would
        // skip the per-entity child cleanup.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Vrátí první funkci jejíž actionId odpovídá zadané hodnotě
     * @param actionId
     */
    public FunctionEntity queryByActionId(int folderInfoId, int actionId) 
    {
        try{
            // Joins the action table filtered to the given action_id, keeps functions of the
            // folder, and takes the one with the lowest function_number. No match and a
            // SQLException both give null, so callers cannot tell them apart.
            QueryBuilder<FunctionActionEntity, Integer> actionQB = functionActionDao.queryBuilder();
            actionQB.where().eq("action_id", actionId);
            return queryBuilder().join(actionQB).orderBy("function_number", true)
                        .where().eq("folder_info_id", folderInfoId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        } 
        return null;
    }
}
