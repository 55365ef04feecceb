/*
 * Persists EnumerationEntity rows with the ORMLite object cache on and cascades to their
 * EnumerationItemEntity children. create inserts the enumeration and then its items, delete
 * removes the items and then the enumeration, and refresh clears the cached item list. The item
 * DAO is shared through the application's database helper and created on first need.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.EnumerationEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;

import java.sql.SQLException;
import java.util.Collection;

public class EnumerationDao extends BaseDaoImpl<EnumerationEntity, Integer> {
    /**
     * Holds the same instance as the helper's enumerationItemDao field, so every user of that
     * field shares one item DAO.
     */
    Dao<EnumerationItemEntity, Integer> enumerationItemDao;

    public EnumerationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, EnumerationEntity.class);


        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        // Lazily fills the helper's field: whichever DAO is built first creates the item DAO, and
        // later ones reuse it.
        if (databaseHelper.enumerationItemDao == null) {
            databaseHelper.enumerationItemDao = databaseHelper
                    .getDao(EnumerationItemEntity.class);
        }
        enumerationItemDao = databaseHelper.enumerationItemDao;

        setObjectCache(true);
    }

    public EnumerationDao(ConnectionSource connectionSource, DatabaseTableConfig<EnumerationEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);

        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.enumerationItemDao == null) {
            databaseHelper.enumerationItemDao = databaseHelper
                    .getDao(EnumerationItemEntity.class);
        }
        enumerationItemDao = databaseHelper.enumerationItemDao;

        setObjectCache(true);
    }


    @Override
    @Deprecated
    public int delete(PreparedDelete<EnumerationEntity> preparedDelete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(EnumerationEntity enumeration) throws SQLException {
        // getItemList must not return null. The returned count covers only the enumeration row,
        // not its items.
        for (EnumerationItemEntity enumerationItem : enumeration.getItemList()) {
            enumerationItemDao.delete(enumerationItem);
        }

        return super.delete(enumeration);
    }

    @Override
    @Deprecated
    public int delete(Collection<EnumerationEntity> datas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int create(EnumerationEntity enumeration) throws SQLException {
        int result = super.create(enumeration);

        // createIfNotExists skips items whose id is already in the table, so items stored earlier
        // are not duplicated.
        for (EnumerationItemEntity enumerationItem : enumeration.getItemList()) {
            enumerationItemDao.createIfNotExists(enumerationItem);
        }

        return result;
    }

    @Override
    public int refresh(EnumerationEntity enumeration) throws SQLException {
        int result = super.refresh(enumeration);

        // Nulled so the entity holds no items cached from before the reload.
        enumeration.cachedItems = null;

        return result;
    }
}
