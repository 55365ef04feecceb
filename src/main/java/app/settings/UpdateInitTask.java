/*
 * Creates a new initialization in the background. createEntity hands the user, password and two
 * string settings to ParcelHelper.saveInitialization with null as the existing entity. InitTask
 * then handles the returned entity or the exception.
 */
package app.settings;

import app.init.ParcelHelper;
import app.config.ConfigurationException;
import app.initialization.DuplicateInitializationException;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;
import cz.quamefen.heliosmobile.udf.DuplicateColumnException;

import java.sql.SQLException;

public final class UpdateInitTask extends InitTask {
    public final String initId;
    public final String password;
    public final String serverUrl;
    public final String user;

    /**
     * The serverUrl argument is kept in initId and configPath in serverUrl, and createEntity
     * passes them on in that order.
     */
    public UpdateInitTask(InitLoginFragment fragment, String entityName, String user, String password, String serverUrl, String configPath) {
        super(fragment, 2131755317, entityName);
        this.user = user;
        this.password = password;
        this.initId = serverUrl;
        this.serverUrl = configPath;
    }

    @Override
    public final InitializeEntity createEntity() throws ConfigurationException, DuplicateInitializationException, DuplicateColumnException, SQLException {
        return ParcelHelper.saveInitialization(user, password, initId, serverUrl, null);
    }
}
