/*
 * Deletes one stored initialization in the background. It calls
 * ViewFinder.unregisterInitialization with the entity, user and id. It then deletes the entity's
 * row inside a database transaction and clears both ParcelHelper caches. createEntity returns
 * null, so InitTask.onPostExecute skips its URL-history step and only reports success using the
 * name passed to the constructor.
 */
package app.settings;

import android.database.sqlite.SQLiteDatabase;

import app.init.ParcelHelper;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.InitializeDao;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;
import app.maps.ViewFinder;

public final class DeleteInitTask extends InitTask {
    public final InitializeEntity entity;
    public final String initId;
    public final String user;

    public DeleteInitTask(InitLoginFragment fragment, String entityName, InitializeEntity entity, String user, String serverUrl) {
        super(fragment, 2131755318, entityName);
        this.entity = entity;
        this.user = user;
        this.initId = serverUrl;
    }

    @Override
    public final InitializeEntity createEntity() throws java.sql.SQLException {
        String user = this.user;
        String initId = this.initId;
        InitializeEntity entity = this.entity;
        ViewFinder.unregisterInitialization(entity, user, initId);
        InitializeDao dao = HeliosMobile.getDatabaseHelper().getInitializeDao();
        SQLiteDatabase db = HeliosMobile.getDatabaseHelper().getWritableDatabase();
        // The delete runs in a transaction. endTransaction is reached on both paths, and without
        // setTransactionSuccessful it rolls the delete back.
        db.beginTransaction();
        try {
            dao.delete(entity);
            db.setTransactionSuccessful();
            db.endTransaction();
            // The caches are cleared only after a committed delete. On failure the exception goes
            // on to InitTask.doInBackground, which stores it in error.
            ParcelHelper.cachedEntities = null;
            ParcelHelper.entitiesById = null;
            return null;
        } catch (Throwable t) {
            db.endTransaction();
            throw t;
        }
    }
}
