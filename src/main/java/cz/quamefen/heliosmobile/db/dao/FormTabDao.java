/*
 * Persists FormTabEntity rows with the ORMLite object cache on and cascades to each tab's
 * FormTabItemEntity children. Items are inserted after their tab and deleted before it. The item
 * DAO is shared through the helper's formTabItemDao field, created on first need, and its own
 * delete cascades further to attributes or relations.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;

import java.sql.SQLException;
import java.util.Collection;

public class FormTabDao extends BaseDaoImpl<FormTabEntity, Integer> {
    FormTabItemDao formTabItemDao;

    public FormTabDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FormTabEntity.class);


        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        // Lazily fills the helper's field, so all form tab DAOs share one item DAO.
        if (databaseHelper.formTabItemDao == null) {
            databaseHelper.formTabItemDao = databaseHelper
                    .getDao(FormTabItemEntity.class);
        }
        formTabItemDao = databaseHelper.formTabItemDao;

        setObjectCache(true);
    }

    public FormTabDao(ConnectionSource connectionSource, DatabaseTableConfig<FormTabEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);

        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.formTabItemDao == null) {
            databaseHelper.formTabItemDao = databaseHelper
                    .getDao(FormTabItemEntity.class);
        }
        formTabItemDao = databaseHelper.formTabItemDao;

        setObjectCache(true);
    }

    @Override
    @Deprecated
    public int delete(PreparedDelete<FormTabEntity> preparedDelete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(FormTabEntity formTab) throws SQLException {
        // Iterating the tab itself yields its items. The returned count covers only the tab row.
        for (FormTabItemEntity formTabItem : formTab) {
            formTabItemDao.delete(formTabItem);
        }

        return super.delete(formTab);
    }

    @Override
    @Deprecated
    public int delete(Collection<FormTabEntity> datas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int create(FormTabEntity formTab) throws SQLException {
        int result = super.create(formTab);

        // createIfNotExists skips items whose id is already stored. A new item goes through
        // FormTabItemDao, which has no create override, so its attribute or relation is not
        // inserted.
        for (FormTabItemEntity formTabItem : formTab) {
            formTabItemDao.createIfNotExists(formTabItem);
        }

        return result;
    }

    @Override
    public int refresh(FormTabEntity formTab) throws SQLException {
        // No field on the tab is reset after the reload.
        int result = super.refresh(formTab);

        return result;
    }
}
