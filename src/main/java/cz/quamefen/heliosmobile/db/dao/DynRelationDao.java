/*
 * Persists DynRelationEntity rows with the ORMLite object cache on and keeps each relation's
 * RelatedFolderEntity children in step. create inserts the relation and then its folders, delete
 * removes the folders and then the relation, and refresh clears the cached folder list.
 * queryForHegId selects relations by heg_id that are linked, through FolderInfoEntity, to
 * FolderTemplateEntityEntity rows with a given init_id.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateEntityEntity;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class DynRelationDao extends BaseDaoImpl<DynRelationEntity, Integer> {
    /**
     * Taken from the database helper at construction, so the helper must be reachable before this
     * DAO is built.
     */
    private final Dao<RelatedFolderEntity, Integer> relatedFolderDao =
            HeliosMobile.getDatabaseHelper().getRelatedFolderDao();

    public DynRelationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DynRelationEntity.class);
        setObjectCache(true);
    }

    public DynRelationDao(ConnectionSource connectionSource, DatabaseTableConfig<DynRelationEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
        setObjectCache(true);
    }

    @Override
    @Deprecated
    public int delete(PreparedDelete<DynRelationEntity> preparedDelete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(DynRelationEntity dynRelation) throws SQLException {
        // getRelatedFolders must not return null; an empty list just deletes the relation row. The
        // returned count covers only that row.
        List<RelatedFolderEntity> relatedFolderList = dynRelation.getRelatedFolders();
        for (RelatedFolderEntity relatedFolder : relatedFolderList) {
            relatedFolderDao.delete(relatedFolder);
        }

        return super.delete(dynRelation);
    }

    @Override
    @Deprecated
    public int delete(Collection<DynRelationEntity> datas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int create(DynRelationEntity dynRelation) throws SQLException {
        // The relation is inserted first. createIfNotExists then skips any folder whose id is
        // already stored, so a folder saved earlier is not inserted twice.
        int result = super.create(dynRelation);

        List<RelatedFolderEntity> relatedFolderList = dynRelation.getRelatedFolders();
        for (RelatedFolderEntity relatedFolder : relatedFolderList) {
            relatedFolderDao.createIfNotExists(relatedFolder);
        }

        return result;
    }

    @Override
    public int refresh(DynRelationEntity dynRelation) throws SQLException {
        int result = super.refresh(dynRelation);

        // Nulled after the reload so the entity keeps no folders cached from before the refresh.
        dynRelation.cachedFolders = null;

        return result;
    }

    public List<DynRelationEntity> queryForHegId(int hegId, int initId) {
        List<DynRelationEntity> result = null;

        try {
            Dao<FolderTemplateEntityEntity, Integer> folderTemplateEntityDao =
                    HeliosMobile.getDatabaseHelper().getFolderTemplateEntityDao();
            DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
            // The folder info DAO is resolved at query time, not at construction. It is created
            // lazily on the shared helper and then reused by every later caller of that field.
            if (databaseHelper.folderInfoDao == null) {
                databaseHelper.folderInfoDao = databaseHelper
                        .getDao(FolderInfoEntity.class);
            }
            FolderInfoDao folderInfoDao = databaseHelper.folderInfoDao;

            QueryBuilder<FolderTemplateEntityEntity, Integer> folderTemplateEntityInnerQBuilder =
                    folderTemplateEntityDao.queryBuilder();
            Where<FolderTemplateEntityEntity, Integer> folderTemplateEntityInnerWhere =
                    folderTemplateEntityInnerQBuilder.where();
            folderTemplateEntityInnerWhere.eq("init_id", initId);

            QueryBuilder<FolderInfoEntity, Integer> folderInfoInnerQBuilder =
                    folderInfoDao.queryBuilder();
            folderInfoInnerQBuilder.join(folderTemplateEntityInnerQBuilder);

            QueryBuilder<DynRelationEntity, Integer> mainQBuilder = queryBuilder();
            Where<DynRelationEntity, Integer> mainWhere = mainQBuilder.where();
            mainWhere.eq("heg_id", hegId);
            // ORMLite joins on the foreign fields linking each pair of entities. For example,
            // hegId 5 and initId 2 return only relations with heg_id 5 whose folder info is linked
            // to a template entity with init_id 2.
            mainQBuilder.join(folderInfoInnerQBuilder);

            result = mainQBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }
}
