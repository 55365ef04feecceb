/*
 * Stores AttributeEntity rows through ORMLite with the object cache on. Deleting a single
 * attribute first removes its enumeration through the shared EnumerationDao, which in turn removes
 * that enumeration's items. Bulk deletes are refused, so every removal goes through that cascade.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;

import java.sql.SQLException;
import java.util.Collection;

public class AttributeDao extends BaseDaoImpl<AttributeEntity, Integer> {

    /**
     * Resolved from the application's database helper while the DAO is being constructed, so the
     * helper must already be reachable at that point.
     */
    private final EnumerationDao enumerationDao =
            HeliosMobile.getDatabaseHelper().getEnumerationDao();

    public AttributeDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, AttributeEntity.class);
        // With the cache on, repeated lookups of the same id return the same cached instance.
        setObjectCache(true);
    }

    public AttributeDao(ConnectionSource connectionSource, DatabaseTableConfig<AttributeEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
        setObjectCache(true);
    }


    @Override
    @Deprecated
    public int delete(PreparedDelete<AttributeEntity> preparedDelete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(AttributeEntity attribute) throws SQLException {
        // An attribute without an enumeration is deleted on its own. The returned count covers
        // only the attribute row, not the enumeration.
        if (attribute.getEnumeration() != null) {
            enumerationDao.delete(attribute.getEnumeration());
        }

        return super.delete(attribute);
    }

    @Override
    @Deprecated
    public int delete(Collection<AttributeEntity> datas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int create(AttributeEntity attribute) throws SQLException {
        int result = super.create(attribute);

        return result;
    }

    @Override
    public int refresh(AttributeEntity attribute) throws SQLException {
        int result = super.refresh(attribute);

        return result;
    }
}
