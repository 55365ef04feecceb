/*
 * Persists FolderTemplateEntityEntity rows with the ORMLite object cache on and keeps their
 * FolderTemplateEntityFolderRelationEntity links in step. create inserts the template entity and
 * then its links, delete removes the links and then the entity, and refresh clears the cached
 * folder list. The link DAO is shared through a field of the database helper, created by whichever
 * DAO needs it first.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateEntityEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateEntityFolderRelationEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class FolderTemplateEntityDao extends BaseDaoImpl<FolderTemplateEntityEntity, Integer> {
    Dao<FolderTemplateEntityFolderRelationEntity, Integer> relatedFolderDao;

    public FolderTemplateEntityDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FolderTemplateEntityEntity.class);

        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        // This DAO is shared with every other user of the helper's
        // folderTemplateEntityFolderRelationDao field; only the first caller creates it.
        if (databaseHelper.folderTemplateEntityFolderRelationDao == null) {
            databaseHelper.folderTemplateEntityFolderRelationDao = databaseHelper.getDao(FolderTemplateEntityFolderRelationEntity.class);
        }
        relatedFolderDao = databaseHelper.folderTemplateEntityFolderRelationDao;

        setObjectCache(true);
    }

    public FolderTemplateEntityDao(ConnectionSource connectionSource, DatabaseTableConfig<FolderTemplateEntityEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);

        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.folderTemplateEntityFolderRelationDao == null) {
            databaseHelper.folderTemplateEntityFolderRelationDao = databaseHelper.getDao(FolderTemplateEntityFolderRelationEntity.class);
        }
        relatedFolderDao = databaseHelper.folderTemplateEntityFolderRelationDao;

        setObjectCache(true);
    }


    @Override
    @Deprecated
    public int delete(PreparedDelete<FolderTemplateEntityEntity> preparedDelete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(FolderTemplateEntityEntity folderTemplateItem) throws SQLException {
        // getFolders must not return null. Links are deleted before the entity, and only the
        // entity's row is counted in the result.
        Collection<FolderTemplateEntityFolderRelationEntity> relatedFolderList = folderTemplateItem.getFolders();
        for (FolderTemplateEntityFolderRelationEntity relatedFolder : relatedFolderList) {
            relatedFolderDao.delete(relatedFolder);
        }

        return super.delete(folderTemplateItem);
    }

    @Override
    @Deprecated
    public int delete(Collection<FolderTemplateEntityEntity> datas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int create(FolderTemplateEntityEntity folderTemplateItem) throws SQLException {
        int result = super.create(folderTemplateItem);

        // createIfNotExists skips any link whose id is already stored, so a link saved earlier is
        // not duplicated.
        Collection<FolderTemplateEntityFolderRelationEntity> relatedFolderList = folderTemplateItem.getFolders();
        for (FolderTemplateEntityFolderRelationEntity relatedFolder : relatedFolderList) {
            relatedFolderDao.createIfNotExists(relatedFolder);
        }

        return result;
    }

    @Override
    public int refresh(FolderTemplateEntityEntity folderTemplateItem) throws SQLException {
        int result = super.refresh(folderTemplateItem);

        // Nulled after the reload so folders cached before the refresh are not kept on the entity.
        folderTemplateItem.folderList = null;

        return result;
    }

    @Override
    public List<FolderTemplateEntityEntity> query(PreparedQuery<FolderTemplateEntityEntity> preparedQuery) throws SQLException {
        return super.query(preparedQuery);
    }
}
