/*
 * ORMLite DAO for initialization rows that inserts the enumerations and folders of an
 * initialization with it, and on delete removes its users, folders, attachment storage and gadget
 * directory before the row itself. The folder DAO is created once and kept on the shared
 * DatabaseHelper; the enumeration and user DAOs are fetched from the helper. Lookup by name and
 * server url expects at most one matching row and reports more as an inconsistency.
 */
package cz.quamefen.heliosmobile.db.dao;

import storage.EntityHolder;

import app.forms.AttachmentStorage;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.EnumerationEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import app.gadget.GadgetFileWriter;
import app.soap2.SoapClient;

public class InitializeDao extends BaseDaoImpl<InitializeEntity, Integer> {

    FolderInfoDao folderInfoDao;
    EnumerationDao enumerationDao;
    /**
     * Its delete also removes the user's database file, so deleting an initialization clears those
     * files too.
     */
    UserDao userDao;
    
    public InitializeDao(ConnectionSource connectionSource) throws SQLException 
    {
        super(connectionSource, InitializeEntity.class);
        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        // Only the first DAO built creates the folder DAO on the helper; any later one reuses it.
        if (databaseHelper.folderInfoDao == null) {
            databaseHelper.folderInfoDao = databaseHelper.getDao(FolderInfoEntity.class);
        }
        folderInfoDao = databaseHelper.folderInfoDao;
        enumerationDao = HeliosMobile.getDatabaseHelper().getEnumerationDao();
        userDao = HeliosMobile.getDatabaseHelper().getUserDao();
        // Object cache is on, so loaded entities are shared instances and refresh resets the lists
        // held on them.
        setObjectCache(true);
    }

    public InitializeDao(ConnectionSource connectionSource, DatabaseTableConfig<InitializeEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.folderInfoDao == null) {
            databaseHelper.folderInfoDao = databaseHelper.getDao(FolderInfoEntity.class);
        }
        folderInfoDao = databaseHelper.folderInfoDao;
        enumerationDao = HeliosMobile.getDatabaseHelper().getEnumerationDao();
        userDao = HeliosMobile.getDatabaseHelper().getUserDao();
        setObjectCache(true);
    }

    @Override
    public int create(InitializeEntity initializeEntity) throws SQLException
    {
        // The initialization row goes in first, then every entry of mappedFolders and of
        // getFolders() via createIfNotExists, which skips children whose id is already stored.
        // Only the parent row is counted in the result.
        int n = super.create(initializeEntity);
        for (EnumerationEntity entity : initializeEntity.mappedFolders)
            enumerationDao.createIfNotExists(entity);
        for (FolderInfoEntity folderInfoEntity : initializeEntity.getFolders())
            folderInfoDao.createIfNotExists(folderInfoEntity);
        return n;
    }

    @Override
    @Deprecated
    public int delete(PreparedDelete<InitializeEntity> paramPreparedDelete) 
    {
        // Blocked because a prepared delete would skip the user, folder and file cleanup in
        // delete(InitializeEntity).
        throw new UnsupportedOperationException();
    }

    @Override
    public int refresh(InitializeEntity initializeEntity) throws SQLException
    {
        int n = super.refresh(initializeEntity);
        // Both folderList and relatedItems are cleared after the columns are reloaded, so neither
        // is kept from before the refresh.
        initializeEntity.folderList = null;
        initializeEntity.relatedItems = null;
        return n;
    }
    
    @Override
    public int delete(InitializeEntity initializeEntity) throws SQLException
    {
        // Users and folders are deleted one by one before anything else. The attachment storage is
        // cleared for both values 1 and 0, then the gadget directory named after this
        // initialization. The row itself goes last, so a failure on the way leaves it in the
        // table.
        for (UserEntity userEntity : initializeEntity.getUsers())
            userDao.delete(userEntity);
        for (FolderInfoEntity folderInfoEntity : initializeEntity.getFolders())
            folderInfoDao.delete(folderInfoEntity);
        
        new AttachmentStorage(initializeEntity, 1).deleteAll();
        new AttachmentStorage(initializeEntity, 0).deleteAll();  

        // smaž soubor gadgtů
        EntityHolder.deleteDirectory(new File(GadgetFileWriter.gadgetDirectory() + EntityHolder.directoryName(initializeEntity)));
        return super.delete(initializeEntity);
    }

    @Override
    @Deprecated
    public int delete(Collection<InitializeEntity> paramCollection) 
    {
        // Blocked for the same reason: a collection delete would bypass the per-entity cleanup.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Vrací inicalizace s daným url a jménem - předpokládá se pouze jedna
     * @param name jméno
     * @param url adresa serveru 
     */
    public InitializeEntity queryByNameUrl(String name, String url) throws SQLException
    {
        QueryBuilder<InitializeEntity, Integer> qb = queryBuilder();
        // Name is matched with LIKE, while url must equal the value after SoapClient.normalizeUrl,
        // so stored urls match only in that normalized form.
        qb.where().like("name", name)
                  .and()
                  .eq("url", SoapClient.normalizeUrl(url));
        List<InitializeEntity> list = query(qb.prepare());
        // Two or more rows throw, zero rows give null, and exactly one is returned.
        if (list.size() > 1)
            throw new SQLException("Nekonzistence DB (více inicializací se stejným jménem a url)");
        else
            return list.size() == 0 ? null : list.get(0);
    }
}
