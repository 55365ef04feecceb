/*
 * Persists FolderInfoEntity rows as the root of a cascade. Creating or deleting a folder info also
 * creates or deletes its form tabs, default folder template items, functions, dynamic relations,
 * relation tabs, print templates, receipt templates and template marks, each through its own DAO.
 * Several of those DAOs cascade further: FormTabDao reaches form tab items, then attributes or
 * relations, then enumerations and their items. Child DAOs come from the shared database helper,
 * some through its getters and the rest by filling the helper's fields on first use. refresh
 * resets the many derived fields the entity keeps.
 */
package cz.quamefen.heliosmobile.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateMarkEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.FunctionEntity;
import cz.quamefen.heliosmobile.db.entities.PrintTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.ReceiptTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;

import java.sql.SQLException;
import java.util.Collection;

public class FolderInfoDao extends BaseDaoImpl<FolderInfoEntity, Integer> {
    /**
     * Both field initializers run right after the ORMLite super constructor returns and before the
     * constructor body, so the helper must already be reachable then.
     */
    FormTabDao formTabDao = HeliosMobile.getDatabaseHelper().getFormTabDao();
    Dao<FolderTemplateItemEntity, Integer> folderTemplateItemDao = HeliosMobile
            .getDatabaseHelper().getFolderTemplateItemDao();
    FunctionDao functionDao;
    DynRelationDao dynRelationDao;
    Dao<RelationTabEntity, Integer> relationTabDao;
    Dao<PrintTemplateEntity, Integer> printTemplateDao;
    Dao<ReceiptTemplateEntity, Integer> receiptTemplateDao;
    Dao<FolderTemplateMarkEntity, Integer> folderTemplateMarkDao;

    public FolderInfoDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FolderInfoEntity.class);


        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        // Each block below checks the helper's field, creates the DAO with getDao if the field is
        // still null, and keeps that instance. A DAO made here is therefore reused by every later
        // caller of the same field.
        if (databaseHelper.functionDao == null) {
            databaseHelper.functionDao = databaseHelper
                    .getDao(FunctionEntity.class);
        }
        functionDao = databaseHelper.functionDao;

        // If the helper builds a new DynRelationDao here, that DAO's own field initializer also
        // asks the helper for the related folder DAO.
        dynRelationDao = HeliosMobile.getDatabaseHelper().getDynRelationDao();


        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.relationTabDao == null) {
            databaseHelper.relationTabDao = databaseHelper
                    .getDao(RelationTabEntity.class);
        }
        relationTabDao = databaseHelper.relationTabDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.printTemplateDao == null) {
            databaseHelper.printTemplateDao = databaseHelper
                    .getDao(PrintTemplateEntity.class);
        }
        printTemplateDao = databaseHelper.printTemplateDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.receiptTemplateDao == null) {
            databaseHelper.receiptTemplateDao = databaseHelper
                    .getDao(ReceiptTemplateEntity.class);
        }
        receiptTemplateDao = databaseHelper.receiptTemplateDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.folderTemplateMarkDao == null) {
            databaseHelper.folderTemplateMarkDao = databaseHelper
                    .getDao(FolderTemplateMarkEntity.class);
        }
        folderTemplateMarkDao = databaseHelper.folderTemplateMarkDao;

        setObjectCache(true);
    }

    public FolderInfoDao(ConnectionSource connectionSource, DatabaseTableConfig<FolderInfoEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);

        // Repeats the same lookups for a DAO built from an explicit table config.
        DatabaseHelper databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.functionDao == null) {
            databaseHelper.functionDao = databaseHelper
                    .getDao(FunctionEntity.class);
        }
        functionDao = databaseHelper.functionDao;

        dynRelationDao = HeliosMobile.getDatabaseHelper().getDynRelationDao();


        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.relationTabDao == null) {
            databaseHelper.relationTabDao = databaseHelper
                    .getDao(RelationTabEntity.class);
        }
        relationTabDao = databaseHelper.relationTabDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.printTemplateDao == null) {
            databaseHelper.printTemplateDao = databaseHelper
                    .getDao(PrintTemplateEntity.class);
        }
        printTemplateDao = databaseHelper.printTemplateDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.receiptTemplateDao == null) {
            databaseHelper.receiptTemplateDao = databaseHelper
                    .getDao(ReceiptTemplateEntity.class);
        }
        receiptTemplateDao = databaseHelper.receiptTemplateDao;

        databaseHelper = HeliosMobile.getDatabaseHelper();
        if (databaseHelper.folderTemplateMarkDao == null) {
            databaseHelper.folderTemplateMarkDao = databaseHelper
                    .getDao(FolderTemplateMarkEntity.class);
        }
        folderTemplateMarkDao = databaseHelper.folderTemplateMarkDao;

        setObjectCache(true);
    }


    @Override
    @Deprecated
    public int delete(PreparedDelete<FolderInfoEntity> preparedDelete) {
        // Refused so rows cannot be removed without the child cascade in delete(FolderInfoEntity).
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(FolderInfoEntity folderInfo) throws SQLException {
        // Children are deleted before the parent row. Each getter must return a non-null
        // collection; an empty one just skips that kind of child.
        for (FormTabEntity formTab : folderInfo.getFormTabList()) {
            formTabDao.delete(formTab);
        }
        for (FolderTemplateItemEntity formTab : folderInfo.getDefaultFolderTemplate()) {
            folderTemplateItemDao.delete(formTab);
        }
        for (FunctionEntity function : folderInfo.getFunctionList()) {
            functionDao.delete(function);
        }
        // Each dynamic relation's delete in turn removes its related folders before the relation
        // itself.
        for (DynRelationEntity dynRelation : folderInfo.getDynRelations()) {
            dynRelationDao.delete(dynRelation);
        }
        for (RelationTabEntity relationTab : folderInfo.getSortedRelationTabs()) {
            relationTabDao.delete(relationTab);
        }
        for (PrintTemplateEntity printTemplate : folderInfo.getPrintTemplateList()) {
            printTemplateDao.delete(printTemplate);
        }
        for (ReceiptTemplateEntity receiptTemplate : folderInfo.getReceiptTemplateList()) {
            receiptTemplateDao.delete(receiptTemplate);
        }
        for (FolderTemplateMarkEntity folderTemplateMark : folderInfo.getFolderTemplateMarkList()) {
            folderTemplateMarkDao.delete(folderTemplateMark);
        }

        // The returned count covers only the folder info row, not any child removed above.
        return super.delete(folderInfo);
    }

    @Override
    @Deprecated
    public int delete(Collection<FolderInfoEntity> datas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int create(FolderInfoEntity folderInfo) throws SQLException {
        // The parent row is inserted first. For a child whose id is not yet stored, ORMLite's
        // createIfNotExists calls that child DAO's create, so FormTabDao and the others cascade
        // further down. An existing child is skipped along with everything beneath it, so running
        // create over a partly stored graph inserts only the missing rows.
        int result = super.create(folderInfo);

        for (FormTabEntity formTab : folderInfo.getFormTabList()) {
            formTabDao.createIfNotExists(formTab);
        }
        for (FolderTemplateItemEntity formTab : folderInfo.getDefaultFolderTemplate()) {
            folderTemplateItemDao.createIfNotExists(formTab);
        }
        for (FunctionEntity function : folderInfo.getFunctionList()) {
            functionDao.createIfNotExists(function);
        }
        for (RelationTabEntity relationTab : folderInfo.getSortedRelationTabs()) {
            relationTabDao.createIfNotExists(relationTab);
        }
        // Here relation tabs are created before dynamic relations, the reverse of the order used
        // in delete.
        for (DynRelationEntity dynRelation : folderInfo.getDynRelations()) {
            dynRelationDao.createIfNotExists(dynRelation);
        }
        for (PrintTemplateEntity printTemplate : folderInfo.getPrintTemplateList()) {
            printTemplateDao.createIfNotExists(printTemplate);
        }
        for (ReceiptTemplateEntity receiptTemplate : folderInfo.getReceiptTemplateList()) {
            receiptTemplateDao.createIfNotExists(receiptTemplate);
        }
        for (FolderTemplateMarkEntity folderTemplateMark : folderInfo.getFolderTemplateMarkList()) {
            folderTemplateMarkDao.createIfNotExists(folderTemplateMark);
        }

        return result;
    }

    @Override
    public int refresh(FolderInfoEntity folderInfo) throws SQLException {
        int result = super.refresh(folderInfo);

        // drop all cached collections so they are rebuilt from the refreshed data
        folderInfo.formTabCopy = null;
        folderInfo.primaryTabGroup = null;
        folderInfo.secondaryTabGroup = null;
        folderInfo.primaryLayout = null;
        folderInfo.secondaryLayout = null;
        folderInfo.functionCopy = null;
        folderInfo.functionsById = null;
        folderInfo.relationGroups = null;
        folderInfo.relationsById = null;
        folderInfo.standardRelations = null;
        folderInfo.masterDynRelationsMap = null;
        folderInfo.entriesDynRelationsMap = null;
        folderInfo.sortedRelationTabs = null;
        folderInfo.printTemplateCopy = null;
        folderInfo.receiptTemplateCopy = null;
        folderInfo.receiptTemplatesById = null;
        // The Boolean flags are reset to null together with the collection caches, so nothing
        // computed before the refresh survives it. A new derived field added to the entity would
        // need its own reset here.
        folderInfo.hasReadOnlyAttributes = null;
        folderInfo.hasVisibleFunctions = null;
        folderInfo.otherSet = null;
        folderInfo.spareSet = null;
        folderInfo.folderTemplateMarkCopy = null;

        return result;
    }
}
