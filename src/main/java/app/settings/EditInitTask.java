/*
 * Saves changes to an existing initialization in the background. It hands the stored user,
 * password, two string settings and the edited entity to ParcelHelper.saveInitialization. The
 * entity that call returns goes to InitTask.onPostExecute, which records its URL and reports
 * success.
 */
package app.settings;

import app.init.ParcelHelper;
import app.config.ConfigurationException;
import app.initialization.DuplicateInitializationException;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;
import cz.quamefen.heliosmobile.udf.DuplicateColumnException;

import java.sql.SQLException;

public final class EditInitTask extends InitTask {
    public final InitializeEntity entity;
    public final String initId;
    public final String password;
    public final String serverUrl;
    public final String user;

    /**
     * The serverUrl argument is kept in initId and initCode in serverUrl, and createEntity passes
     * them on in that order.
     */
    public EditInitTask(InitLoginFragment fragment, String entityName, String user, String password, String serverUrl, String initCode, InitializeEntity entity) {
        super(fragment, 2131755324, entityName);
        this.user = user;
        this.password = password;
        this.initId = serverUrl;
        this.serverUrl = initCode;
        this.entity = entity;
    }

    @Override
    public final InitializeEntity createEntity() throws ConfigurationException, DuplicateInitializationException, DuplicateColumnException, SQLException {
        String user = this.user;
        String password = this.password;
        String initId = this.initId;
        String serverUrl = this.serverUrl;
        InitializeEntity entity = this.entity;
        // Unlike UpdateInitTask, which passes null here, this passes the entity being edited.
        return ParcelHelper.saveInitialization(user, password, initId, serverUrl, entity);
    }
}
