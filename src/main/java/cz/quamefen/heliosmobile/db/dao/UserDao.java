/*
 * ORMLite DAO for user rows whose delete also clears the user's caches and removes the user's own
 * database file. Lookup by initialization id and name picks one user among several matches and
 * deletes a user whose pre-sync download is still in progress. Refresh invalidates the user's
 * gadgets and resets its caches after reloading the row.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.DownloadState;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class UserDao extends BaseDaoImpl<UserEntity, Integer> {
    
    public UserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, UserEntity.class);
    }

    public UserDao(ConnectionSource connectionSource, DatabaseTableConfig<UserEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    @Deprecated
    public int delete(PreparedDelete<UserEntity> paramPreparedDelete) 
    {
        // Blocked because it would skip clearing caches and removing the database file.
        throw new UnsupportedOperationException();
    }

    @Override
    public int refresh(UserEntity userEntity) throws SQLException
    {
        int n = super.refresh(userEntity);
        // Runs after the row is reloaded, so the gadgets and caches on the entity are rebuilt from
        // the new column values.
        userEntity.invalidateGadgets(true);
        userEntity.resetCaches();
        return n;
    }

    @Override
    public int delete(UserEntity userEntity) throws SQLException
    {
        userEntity.clearCaches();
        // The database file is removed before the row; if the row delete then fails, the row
        // remains without its file.
        HeliosMobile.instance.deleteDatabase(userEntity.getDatabaseFileName());
        return super.delete(userEntity);
    }

    @Override
    @Deprecated
    public int delete(Collection<UserEntity> paramCollection) 
    {
        // Blocked for the same reason as the prepared-delete overload.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Vrátí uživatele s daným id inicializace a jménem
     * @param name - jméno uživatele
     */
    public UserEntity queryByInitUser(int initializeId, String name) throws SQLException
    {
        QueryBuilder<UserEntity, Integer> qb = queryBuilder();
        // Name is matched with LIKE, and results are ordered newest last_sync first.
        qb.where().eq("init_id", initializeId)
                  .and()
                  .like("name", name);
        qb.orderBy("last_sync", false);
        List<UserEntity> users = query(qb.prepare());
        // při více záznamech má přednost přesná shoda jména, jinak ten s nejnovějším last_sync
        UserEntity user = null;
        // With several rows, an exact equals on getUsername wins; otherwise the first row, the
        // newest, is kept. Example: rows [A "Novak", B "novak"] with name "novak": A does not
        // match so user becomes A, then B matches and replaces it.
        if (users.size() > 1) {
            for (UserEntity someUser : users) {
                if (name.equals(someUser.getUsername())) {
                    user = someUser;
                    break;
                }
                if (user == null)
                    user = users.get(0);
            }
        }
        else {
            // A single row is taken without the exact-name check; no rows give null.
            if (users.size() == 1)
                user = users.get(0);
            else
                return null;
        }
        
        // A user whose pre-sync state is DOWNLOADING is deleted, database file included, and the
        // caller gets null as if none existed.
        if (user.getPreSyncState() == DownloadState.DOWNLOADING) {
            // uživatele s nedokončeným stahováním smažeme
            delete(user);
            return null;
        }
        return user;
    }
}
