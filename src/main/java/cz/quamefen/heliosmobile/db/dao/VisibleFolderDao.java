/*
 * ORMLite DAO for visible-folder rows that inserts and deletes each folder's template items along
 * with it. Both constructors take the template-item DAO from the application's DatabaseHelper and
 * turn on the object cache. The bulk delete overloads are blocked so every removal runs
 * delete(VisibleFolderEntity).
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.sql.SQLException;
import java.util.Collection;

public class VisibleFolderDao extends BaseDaoImpl<VisibleFolderEntity, Integer> {
    
    Dao<FolderTemplateItemEntity, Integer> folderTemplateItemDao;
    
    public VisibleFolderDao(ConnectionSource connectionSource) throws SQLException 
    {
        super(connectionSource, VisibleFolderEntity.class);
        folderTemplateItemDao = HeliosMobile.getDatabaseHelper().getFolderTemplateItemDao();
        // With the cache on, queries for an already loaded id return the same object.
        setObjectCache(true);
    }

    public VisibleFolderDao(ConnectionSource connectionSource, DatabaseTableConfig<VisibleFolderEntity> tableConfig) throws SQLException 
    {
        super(connectionSource, tableConfig);
        folderTemplateItemDao = HeliosMobile.getDatabaseHelper().getFolderTemplateItemDao();
        setObjectCache(true);
    }

    @Override
    public int create(VisibleFolderEntity visibleFolderEntity) throws SQLException
    {
        // The folder row goes in first, then each template item via createIfNotExists, which skips
        // items whose id already exists. Only the folder row is counted.
        int n = super.create(visibleFolderEntity);
        for (FolderTemplateItemEntity entity : visibleFolderEntity.getFolderTemplate())
            folderTemplateItemDao.createIfNotExists(entity);
        return n;
    }

    @Override
    @Deprecated
    public int delete(PreparedDelete<VisibleFolderEntity> paramPreparedDelete) 
    {
        // Blocked because it would remove folders without their template items.
        throw new UnsupportedOperationException();
    }

    @Override
    public int refresh(VisibleFolderEntity visibleFolderEntity) throws SQLException
    {
        // Only delegates; unlike the other DAOs, no list held on the entity is cleared here.
        int n = super.refresh(visibleFolderEntity);
        return n;
    }

    @Override
    public int delete(VisibleFolderEntity visibleFolderEntity) throws SQLException
    {
        // Template items are removed before the folder row; if one of those deletes throws, the
        // folder stays.
        for (FolderTemplateItemEntity entity : visibleFolderEntity.getFolderTemplate())
            folderTemplateItemDao.delete(entity);
        return super.delete(visibleFolderEntity);
    }

    @Override
    @Deprecated
    public int delete(Collection<VisibleFolderEntity> paramCollection) 
    {
        // Blocked for the same reason as the prepared-delete overload.
        throw new UnsupportedOperationException();
    }
}
