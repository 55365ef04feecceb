/*
 * ORMLite DAO for relation rows that inserts and deletes each relation's related-folder rows along
 * with it. Both constructors take the related-folder DAO from the application's DatabaseHelper and
 * turn the object cache on. The bulk delete overloads are blocked so every removal runs
 * delete(RelationEntity).
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class RelationDao extends BaseDaoImpl<RelationEntity, Integer > {
    Dao<RelatedFolderEntity, Integer> relatedFolderDao;
    
    public RelationDao(ConnectionSource connectionSource) throws SQLException 
    {
        super(connectionSource, RelationEntity.class);
        relatedFolderDao  = HeliosMobile.getDatabaseHelper().getRelatedFolderDao();
        // Cached entities are shared instances, which is why refresh clears cachedFolders.
        setObjectCache(true);
    }

    public RelationDao(ConnectionSource connectionSource, DatabaseTableConfig<RelationEntity> tableConfig) throws SQLException 
    {
        super(connectionSource, tableConfig);
        relatedFolderDao = HeliosMobile.getDatabaseHelper().getRelatedFolderDao();
        setObjectCache(true);
    }

    @Override
    public int create(RelationEntity relationEntity) throws SQLException
    {
        // The relation row is inserted first; each related folder is then added with
        // createIfNotExists, which skips one whose id is already stored. The count covers only the
        // relation row.
        int n = super.create(relationEntity);
        for (RelatedFolderEntity entity : relationEntity.getRelatedFolders())
            relatedFolderDao.createIfNotExists(entity);
        return n;
    }

    @Override
    @Deprecated
    public int delete(PreparedDelete<RelationEntity> paramPreparedDelete) 
    {
        // Blocked because it would remove relations without deleting their related-folder rows.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public int refresh(RelationEntity relationEntity) throws SQLException
    {
        int n = super.refresh(relationEntity);
        // Clears cachedFolders after the reload, so the list is not carried over from before the
        // refresh.
        relationEntity.cachedFolders = null;
        return n;
    }

    @Override
    public int delete(RelationEntity relationEntity) throws SQLException
    {
        // Related folders are removed before the relation row; if one of those deletes throws, the
        // relation stays.
        for (RelatedFolderEntity entity : relationEntity.getRelatedFolders())
            relatedFolderDao.delete(entity);
        return super.delete(relationEntity);
    }

    @Override
    @Deprecated
    public int delete(Collection<RelationEntity> paramCollection) 
    {
        // Blocked for the same reason as the prepared-delete overload.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public List<RelationEntity> query(PreparedQuery<RelationEntity> preparedQuery) throws SQLException
    {
        // Delegates to BaseDaoImpl.query unchanged.
        return super.query(preparedQuery);
    }

}
