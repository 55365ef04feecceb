/*
 * Persists FormTabItemEntity rows with the ORMLite object cache on. Deleting an item first deletes
 * the attribute or relation it points to, and the cascade goes further: AttributeDao removes the
 * attribute's enumeration, and EnumerationDao removes that enumeration's items. Both child DAOs
 * are kept in fields of the shared database helper, created by whichever DAO needs them first.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Only delete and refresh are overridden; create is inherited, so inserting an item stores just
 * its own row and not its attribute or relation.
 */
public class FormTabItemDao extends BaseDaoImpl<FormTabItemEntity, Integer> {
    AttributeDao attributeDao;
    RelationDao relationDao;

    public FormTabItemDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FormTabItemEntity.class);

        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        // The helper's field is filled once from getDao for AttributeEntity and shared by every
        // DAO that reads it afterwards.
        if (databaseHelper.attributeDao == null) {
            databaseHelper.attributeDao = databaseHelper
                    .getDao(AttributeEntity.class);
        }
        attributeDao = databaseHelper.attributeDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.relationDao == null) {
            databaseHelper.relationDao = databaseHelper
                    .getDao(RelationEntity.class);
        }
        relationDao = databaseHelper.relationDao;

        setObjectCache(true);
    }

    public FormTabItemDao(ConnectionSource connectionSource, DatabaseTableConfig<FormTabItemEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);

        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.attributeDao == null) {
            databaseHelper.attributeDao = databaseHelper
                    .getDao(AttributeEntity.class);
        }
        attributeDao = databaseHelper.attributeDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.relationDao == null) {
            databaseHelper.relationDao = databaseHelper
                    .getDao(RelationEntity.class);
        }
        relationDao = databaseHelper.relationDao;

        setObjectCache(true);
    }


    @Override
    @Deprecated
    public int delete(PreparedDelete<FormTabItemEntity> preparedDelete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(FormTabItemEntity formTabItem) throws SQLException {
        // The attribute takes precedence: if both an attribute and a relation are set, only the
        // attribute is deleted and the relation row stays. If neither is set, only the item row is
        // removed.
        if (formTabItem.getAttribute() != null)
            attributeDao.delete(formTabItem.getAttribute());
        else if (formTabItem.getRelation() != null)
            relationDao.delete(formTabItem.getRelation());

        // The returned count covers the item row only.
        return super.delete(formTabItem);
    }

    @Override
    @Deprecated
    public int delete(Collection<FormTabItemEntity> datas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int refresh(FormTabItemEntity formTabItem) throws SQLException {
        int result = super.refresh(formTabItem);

        return result;
    }
}
