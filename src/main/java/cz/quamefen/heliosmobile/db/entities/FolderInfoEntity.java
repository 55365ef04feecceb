/*
 * Holds one folder's configuration as an ORMLite row in "folder_info", with scalar flags and
 * foreign collections of form tabs, dynamic relations, functions, relation tabs, print and receipt
 * templates, and folder template columns and marks. An instance comes from ORMLite through the
 * no-argument constructor, from createDefault as a placeholder, or from the data-contract
 * constructor, which converts a FolderInfoData and validates the result. Most read paths go
 * through lazily built caches: list copies of the foreign collections, a split of form tabs into
 * master and entries groups, relation groups built from the dynamic relations, id maps and layout
 * graphs. initFormTabGroups and initRelationGroups must run before their result fields are read,
 * and every accessor that needs them calls them first. Nothing shown clears a cache once it is
 * set, so later changes to the underlying collections are not reflected.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.dao.FolderInfoDao;
import cz.quamefen.heliosmobile.db.dao.FunctionDao;
import cz.quamefen.heliosmobile.soap.datacontract.ColumnType;
import cz.quamefen.heliosmobile.soap.datacontract.DynRelationInfo;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;
import cz.quamefen.heliosmobile.soap.datacontract.FolderInfoData;
import cz.quamefen.heliosmobile.soap.datacontract.FolderTemplateColumn;
import cz.quamefen.heliosmobile.soap.datacontract.FolderTemplateMark;
import cz.quamefen.heliosmobile.soap.datacontract.FunctionData;
import cz.quamefen.heliosmobile.soap.datacontract.IdName;
import cz.quamefen.heliosmobile.soap.datacontract.ReceiptTemplateInfo;
import cz.quamefen.heliosmobile.soap.datacontract.ExportFormat;
import cz.quamefen.heliosmobile.soap.datacontract.RelationInfo;
import cz.quamefen.heliosmobile.soap.datacontract.RelationTabInfo;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import app.data.BarcodeBuffer;
import app.expression.FormTabGraph;
import app.expression.HeliosException;
import app.printer.PrinterException;
import app.ui2.RelationTabComparator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Info o složce.
 */
@DatabaseTable(tableName = "folder_info", daoClass = FolderInfoDao.class)
public class FolderInfoEntity {

    public static final HashSet<Integer> specialClassNumbers;
    static {
        // Class numbers for which isNotSpecialClass returns false.
        Integer[] special = {499, 2800022, 1400204};
        // Guava's sized factory returns a HashSet, so the raw cast holds at run time; the set is
        // public and mutable, so anything added to it changes isNotSpecialClass for every folder.
        specialClassNumbers = (HashSet) com.google.common.collect.Sets.newHashSetWithExpectedSize(special.length);
        Collections.addAll(specialClassNumbers, special);
    }

    /**
     * Autoincrement ID polozky v databazi
     */
    @DatabaseField(generatedId = true, columnName = "folder_info_id")
    private int folder_info_id;

    /**
     * Číslo složky
     */
    @DatabaseField
    private int folder_id;

    /**
     * Jméno složky
     */
    @DatabaseField
    private String folder_name;

    /**
     * Inicializace do které složka patří.
     */
    @DatabaseField(foreign = true, columnName = "init_id")
    private InitializeEntity initialization;

    /**
     * Číslo třídy.
     */
    @DatabaseField
    private int class_number;

    /**
     * Jméno třídy.
     */
    @DatabaseField
    private String class_name;

    /**
     * Složka je jen pro čtení.
     */
    @DatabaseField
    private boolean readonly;

    /**
     * Deaktivuje vymazávání záznamů.
     */
    @DatabaseField
    private boolean deleteDisabled;

    /**
     * Složka se nezobrazuje.
     */
    @DatabaseField
    private boolean invisible;

    /**
     * Copied from data.isHuge() in the converting constructor and only read back through isHuge.
     */
    @DatabaseField(columnName = "huge")
    private boolean huge;

    /**
     * Copied from data.isWorkFlow(); exposed through isWorkflow.
     */
    @DatabaseField
    private boolean workflow;

    /**
     * Jestli funguje jako subjekt.
     */
    @DatabaseField
    private boolean subject;

    /**
     * Copied from the folder data; exposed through isSyncRecordOnOpen.
     */
    @DatabaseField(columnName = "sync_record_on_open")
    private boolean sync_record_on_open;

    /**
     * Copied from the folder data; exposed through isKeepEntryOpen.
     */
    @DatabaseField(columnName = "keep_entry_open")
    private boolean keep_entry_open;

    /**
     * Group number taken as-is from data.getGroupId(); exposed through getGroupId.
     */
    @DatabaseField(columnName = "group_id")
    private int group_id;

    /**
     * ENUM_INTEGER makes ORMLite store the enum's ordinal, so reordering or inserting
     * EntryCopyMode constants changes the meaning of rows already saved.
     */
    @DatabaseField(columnName = "template_mode", dataType = DataType.ENUM_INTEGER)
    private EntryCopyMode template_mode;

    /**
     * Ikona.
     */
    @DatabaseField
    private String icon;

    /**
     * Pořadí složky.
     */
    @DatabaseField(columnName = "folder_order")
    private int order;

    /**
     * Formuláře pro složku.
     */
    @ForeignCollectionField
    private Collection<FormTabEntity> formTabs;

    /**
     * Relace použitelné v této složce.
     */
    @ForeignCollectionField(orderColumnName = "heg_id")
    private Collection<DynRelationEntity> dynRelations;

    /**
     * Funkce dostupné pro tuto složku.
     */
    @ForeignCollectionField(orderColumnName = "order")
    private Collection<FunctionEntity> functions;

    /**
     * Additional relation tabs of this folder.
     */
    @ForeignCollectionField(foreignFieldName = "parentFolderInfo")
    private Collection<RelationTabEntity> relationTabs;

    /**
     * List of print templates.
     */
    @ForeignCollectionField(orderColumnName = "name")
    private Collection<PrintTemplateEntity> printTemplates;

    /**
     * Receipt templates.
     */
    @ForeignCollectionField(orderColumnName = "name")
    private Collection<ReceiptTemplateEntity> receiptTemplates;

    /**
     * Default folder template columns.
     */
    @ForeignCollectionField(orderColumnName = "order")
    Collection<FolderTemplateItemEntity> defaultFolderTemplate;

    /**
     * Folder template marks.
     */
    @ForeignCollectionField(orderColumnName = "order")
    Collection<FolderTemplateMarkEntity> folderTemplateMarks;

    // region Loaded objects
    // Lazy loaded objects
    public final Object functionsLock = new Object();
    public final Object receiptLock = new Object();
    /**
     * Guards the one-time build of relationsById in getRelationGroupById.
     */
    public final Object relationsLock = new Object();
    /**
     * Guards the one-time split in initFormTabGroups.
     */
    public final Object formTabsLock = new Object();
    /**
     * Guards the one-time split in initRelationGroups.
     */
    public final Object groupsLock = new Object();
    /**
     * Cached result of getFolderKey, built from class_number and folder_id on first use.
     */
    public String folderKey;
    /**
     * List snapshots of the foreign collections, each made on the first call of its getter and
     * returned by every later call.
     */
    public ArrayList<FunctionEntity> functionCopy;
    public ArrayList<FormTabEntity> formTabCopy;
    /**
     * Relation groups built by getRelationGroups from consecutive dynamic relations sharing a heg
     * id.
     */
    public ArrayList<RelationPair> relationGroups;
    public ArrayList<FolderTemplateMarkEntity> folderTemplateMarkCopy;
    public ArrayList<PrintTemplateEntity> printTemplateCopy;
    public ArrayList<ReceiptTemplateEntity> receiptTemplateCopy;
    /**
     * Relation tabs sorted once with RelationTabComparator.
     */
    public ArrayList<RelationTabEntity> sortedRelationTabs;
    /**
     * Layout graphs cached by getPrimaryLayout and getSecondaryLayout.
     */
    public FormTabGraph primaryLayout, secondaryLayout;
    /**
     * Primary holds the form tabs that are not entries templates, secondary those that are; both
     * are set inside initFormTabGroups.
     */
    public EntityIndex primaryTabGroup, secondaryTabGroup;
    /**
     * Functions keyed by function number, filled on first getFunctionById call.
     */
    public SparseArray<FunctionEntity> functionsById;
    /**
     * Relation groups keyed by group id, filled on first getRelationGroupById call.
     */
    public SparseArray<RelationPair> relationsById;
    /**
     * Partition of the relation groups made by initRelationGroups: non-special groups, special
     * groups, and the required subset of each.
     */
    public ArrayList<RelationPair> standardRelations, standardRequiredRelations,
            specialRequiredRelations, specialRelations;
    public HashSet otherSet, spareSet;
    // Indexes
    public SparseArray<RelationPair> entriesDynRelationsMap;
    /**
     * Standard relation groups by id, built on first getMasterRelationMaps call.
     */
    public SparseArray<RelationPair> masterDynRelationsMap;
    public SparseArray receiptTemplatesById;

    public Boolean hasReadOnlyAttributes;
    public Boolean hasVisibleFunctions;
    // endregion

    public FolderInfoEntity() {
        // ORMLite needs zero argument constructor
    }

    /**
     * Builds an unsaved placeholder folder for the given initialization. Class number -2 makes
     * isPlaceholder and therefore isHidden true, and subject = true makes getEffectiveClassNumber
     * return 0. Only the default folder template, form tabs and dynamic relations get empty lists.
     * Functions, relation tabs, print and receipt templates and marks stay null.
     */
    @NonNull
    public static FolderInfoEntity createDefault(InitializeEntity forInit) {
        FolderInfoEntity fie = new FolderInfoEntity();
        fie.defaultFolderTemplate = new ArrayList<>();
        fie.formTabs = new ArrayList<>();
        fie.dynRelations = new ArrayList<>();
        fie.folder_id = -2;
        // Folder and class names are the same string resource, read through the application
        // instance.
        fie.class_name = fie.folder_name = HeliosMobile.instance.getString(2131755053);
        fie.class_number = -2;
        fie.subject = true;
        fie.initialization = forInit;
        return fie;
    }

    public final int getClassNumber() {
        return class_number;
    }

    /**
     * Subject folders report 0 instead of their class: with class_number 7, subject true gives 0
     * and subject false gives 7. The converting constructor sets subject to the negation of
     * data.isNotSubject().
     */
    public final int getEffectiveClassNumber() {
        return subject ? 0 : class_number;
    }

    @Nullable
    public final Collection<FolderTemplateItemEntity> getDefaultFolderTemplate() {
        return defaultFolderTemplate;
    }

    public final int getFolderId() {
        return folder_id;
    }

    @NonNull
    public final String getDisplayName() {
        // No separator is added, so name "Orders" with id 12 gives "Orders(12)".
        return folder_name + "(" + folder_id + ")";
    }

    public final String getFolderName() {
        return folder_name;
    }

    @NonNull
    public final Collection<FolderTemplateMarkEntity> getFolderTemplateMarkList() {
        // Copies the ORMLite foreign collection once; later calls return the same list, so rows
        // added to the collection afterwards are not seen here.
        if (folderTemplateMarkCopy == null) {
            folderTemplateMarkCopy = new ArrayList<>(folderTemplateMarks);
        }

        return folderTemplateMarkCopy;
    }

    /**
     * O jakou ikonu se jedná.
     */
    @Nullable
    public final String getIcon() {
        return icon;
    }

    public final int getGroupId() {
        return group_id;
    }

    /**
     * Inicializace ze které je tato složka.
     */
    public final InitializeEntity getInitialization() {
        return initialization;
    }

    public final int getOrder() {
        return order;
    }

    @NonNull
    public final Collection<FunctionEntity> getFunctionList() {
        // Same snapshot pattern as the other list getters; getFunctionById builds its map from
        // this list.
        if (functionCopy == null) {
            functionCopy = new ArrayList<>(functions);
        }

        return functionCopy;
    }

    @Nullable
    public final FunctionEntity getFunctionById(int id) {
        if (functionsById == null) {
            // Double-checked build: the map is filled in a local and assigned only when complete,
            // so a reader outside the lock sees either null or a full map.
            synchronized (functionsLock) {
                if (functionsById == null) {
                    SparseArray<FunctionEntity> functionMap = new SparseArray<>();
                    for (FunctionEntity function : getFunctionList()) {
                        // If two functions share a function number, the later one in list order
                        // replaces the earlier one.
                        functionMap.put(function.getFunctionNumber(), function);
                    }
                    functionsById = functionMap;
                }
            }
        }

        return functionsById.get(id);
    }

    @Nullable
    public final FunctionEntity getFunctionByActionId(int id) {
        try {
            DatabaseHelper helper = HeliosMobile.getDatabaseHelper();
            if (helper.functionDao == null) {
                helper.functionDao = (FunctionDao) helper.getDao(FunctionEntity.class);
            }
            return helper.functionDao.queryByActionId(folder_info_id, id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    public final Collection<FormTabEntity> getFormTabList() {
        if (formTabCopy == null) {
            formTabCopy = new ArrayList<>(formTabs);
        }

        return formTabCopy;
    }

    public final boolean isPlaceholder() {
        // -2 is the class number set by createDefault.
        return class_number == -2;
    }

    public final boolean isHidden() {
        return invisible || isPlaceholder();
    }

    public final boolean isReadOnly() {
        // Class 1400119 counts as read-only whatever the stored flag says.
        return readonly || class_number == 1400119;
    }

    public final boolean isWorkflow() {
        return workflow;
    }

    public final boolean isDeleteDisabled() {
        return deleteDisabled;
    }

    public final EntryCopyMode getTemplateMode() {
        return template_mode;
    }

    public final boolean isSyncRecordOnOpen() {
        return sync_record_on_open;
    }

    public final boolean isKeepEntryOpen() {
        return keep_entry_open;
    }

    public final boolean isHuge() {
        return huge;
    }

    public final boolean isNotSpecialClass() {
        // True unless class_number is in specialClassNumbers.
        return !specialClassNumbers.contains(class_number);
    }

    /**
     * Klíč složky složený z čísla třídy a čísla složky.
     */
    @NonNull
    public final String getFolderKey() {
        if (folderKey == null) {
            // The char 'f' is appended as text, so class 10 and folder 3 give "c10f3"; the key is
            // computed once and later field changes do not alter it.
            folderKey = "c" + class_number + 'f' + folder_id;
        }

        return folderKey;
    }

    /**
     * Vrati jmeno tabulky kde jsou ulozeny masters pro tuhle folder.
     */
    @NonNull
    public final String getMasterTableName() {
        // For key "c10f3" this gives "c10f3_master".
        return getFolderKey() + "_master";
    }

    /**
     * Return name of table which is used for entries of this folder.
     */
    @NonNull
    public final String getEntryTableName() {
        // For key "c10f3" this gives "c10f3_entry".
        return getFolderKey() + "_entry";
    }

    /**
     * Collects all entries relations into one map.
     */
    @NonNull
    public final BarcodeBuffer getEntriesRelationMaps() {
        // Needs the secondary tab group, so the split runs first.
        initFormTabGroups();
        EntityIndex group = secondaryTabGroup;
        // The id map of special relation groups is built on the first call and reused; groups with
        // the same id keep the last one.
        if (entriesDynRelationsMap == null) {
            initRelationGroups();
            ArrayList<RelationPair> relations = specialRelations;
            SparseArray<RelationPair> map = new SparseArray<>();
            for (RelationPair pair : relations) {
                map.put(pair.id, pair);
            }
            entriesDynRelationsMap = map;
        }
        SparseArray<RelationPair> dynRelationsMap = entriesDynRelationsMap;
        // A new BarcodeBuffer is made on every call, but it wraps the same lazily computed name
        // maps of the entries tab group and the same cached id map.
        return new BarcodeBuffer((Map) group.relationsByName.getValue(), (Map) group.attributesByName.getValue(), dynRelationsMap);
    }

    /**
     * Collects all master relations into one map.
     */
    @NonNull
    public final BarcodeBuffer getMasterRelationMaps() {
        // Mirror of getEntriesRelationMaps for the master side: primary tab group plus standard
        // relation groups.
        initFormTabGroups();
        EntityIndex group = primaryTabGroup;
        if (masterDynRelationsMap == null) {
            initRelationGroups();
            ArrayList<RelationPair> relations = standardRelations;
            SparseArray<RelationPair> map = new SparseArray<>();
            for (RelationPair pair : relations) {
                map.put(pair.id, pair);
            }
            masterDynRelationsMap = map;
        }
        SparseArray<RelationPair> dynRelationsMap = masterDynRelationsMap;
        return new BarcodeBuffer((Map) group.relationsByName.getValue(), (Map) group.attributesByName.getValue(), dynRelationsMap);
    }

    /**
     * Splits form tabs into master and entries groups.
     */
    public final void initFormTabGroups() {
        // Fast path once the split is done; primaryTabGroup is the field tested here and in the
        // locked re-check.
        if (primaryTabGroup != null) {
            return;
        }
        synchronized (formTabsLock) {
            if (primaryTabGroup == null) {
                ArrayList<FormTabEntity> primaryTabs = new ArrayList<>();
                ArrayList<FormTabEntity> secondaryTabs = new ArrayList<>();

                // Tabs are split by isEntriesTemplate, and each group keeps the order of
                // getFormTabList.
                for (FormTabEntity it : getFormTabList()) {
                    if (it.isEntriesTemplate()) {
                        secondaryTabs.add(it);
                    } else {
                        primaryTabs.add(it);
                    }
                }
                // Secondary is assigned before primary, so by the time primaryTabGroup is
                // non-null, which is the condition tested above, secondaryTabGroup has already
                // been assigned.
                secondaryTabGroup = new EntityIndex(secondaryTabs);
                primaryTabGroup = new EntityIndex(primaryTabs);
            }
        }
    }

    @NonNull
    public final FormTabGraph getPrimaryLayout() {
        // Built once from the master tabs, standard relations and master maps, with no master maps
        // argument and false as the last flag. The converting constructor makes the same call with
        // true and discards the result.
        if (primaryLayout == null) {
            initFormTabGroups();
            List<FormTabEntity> tabs = primaryTabGroup.formTabs;

            initRelationGroups();
            ArrayList<RelationPair> relations = standardRelations;

            BarcodeBuffer relationMaps = getMasterRelationMaps();
            primaryLayout = FormTabGraph.build((ArrayList<FormTabEntity>) tabs, relations, relationMaps, null, false);
        }

        return primaryLayout;
    }

    @NonNull
    public final FormTabGraph getSecondaryLayout() {
        // Entries layout: special relations and entries maps, plus the master maps as the fourth
        // argument so entries tabs can also see master names.
        if (secondaryLayout == null) {
            initFormTabGroups();
            List<FormTabEntity> tabs = secondaryTabGroup.formTabs;

            initRelationGroups();
            ArrayList<RelationPair> relations = specialRelations;

            BarcodeBuffer relationMaps = getEntriesRelationMaps();
            BarcodeBuffer masterMaps = getMasterRelationMaps();
            secondaryLayout = FormTabGraph.build((ArrayList<FormTabEntity>) tabs, relations, relationMaps, masterMaps, false);
        }

        return secondaryLayout;
    }

    /**
     * True when either tab group has at least one relation, with the master group checked first.
     */
    public final boolean hasAnyRelations() {
        initFormTabGroups();
        if (((List) primaryTabGroup.relations.getValue()).size() > 0) {
            return true;
        }
        initFormTabGroups();
        return ((List) secondaryTabGroup.relations.getValue()).size() > 0;
    }

    @NonNull
    public final Collection<RelationTabEntity> getSortedRelationTabs() {
        // Sorted once into a new list; the foreign collection itself keeps its order.
        if (sortedRelationTabs == null) {
            ArrayList<RelationTabEntity> list = new ArrayList<>(relationTabs);
            Collections.sort(list, RelationTabComparator.INSTANCE);
            sortedRelationTabs = list;
        }
        return sortedRelationTabs;
    }

    /**
     * True when at least one form tab is an entries template.
     */
    public final boolean hasSpecialTabs() {
        initFormTabGroups();
        return secondaryTabGroup.formTabs.size() > 0;
    }

    @NonNull
    public final Collection<PrintTemplateEntity> getPrintTemplateList() {
        if (printTemplateCopy == null) {
            printTemplateCopy = new ArrayList<>(printTemplates);
        }
        return printTemplateCopy;
    }

    @NonNull
    public final Collection<ReceiptTemplateEntity> getReceiptTemplateList() {
        if (receiptTemplateCopy == null) {
            receiptTemplateCopy = new ArrayList<>(receiptTemplates);
        }
        return receiptTemplateCopy;
    }

    /**
     * Applies the relation maps to all relations of this folder.
     */
    public final void applyRelations() {
        // Master-side relations are mapped against the master maps alone, and entries-side ones
        // against entries maps with master maps as a fallback argument. Each call to the map
        // getters builds a new BarcodeBuffer over the same cached maps.
        initFormTabGroups();
        List<RelationEntity> special = (List<RelationEntity>) primaryTabGroup.relations.getValue();
        for (RelationEntity it : special) {
            it.applyMappings(getMasterRelationMaps(), null);
        }
        initFormTabGroups();
        special = (List<RelationEntity>) secondaryTabGroup.relations.getValue();
        for (RelationEntity it : special) {
            it.applyMappings(getEntriesRelationMaps(), getMasterRelationMaps());
        }
        // Dynamic relations choose their side from isEntriesRelation rather than from a tab group.
        for (DynRelationEntity dyn : dynRelations) {
            if (dyn.isEntriesRelation()) {
                dyn.applyMappings(getEntriesRelationMaps(), getMasterRelationMaps());
            } else {
                dyn.applyMappings(getMasterRelationMaps(), null);
            }
        }
    }

    /**
     * Runs validation in separate passes over master tabs, entries tabs and the tabs of each
     * function, sharing one ValidationState. Its validate() is called at the end of each pass.
     */
    public final void recalculateFlags() {
        ValidationState v = new ValidationState();
        initFormTabGroups();
        // Primary tabs
        List<FormTabEntity> primaryTabs = primaryTabGroup.formTabs;
        for (FormTabEntity it : primaryTabs) {
            it.validate(v);
        }
        v.validate();

        // Resets counters, flags and seen ids between passes, so ids seen on master tabs do not
        // affect the entries pass.
        v.dirty = false;
        v.locked = false;
        v.enabled = false;
        v.count = 0;
        HashSet visited = v.seenIds;
        visited.clear();
        // Secondary tabs
        initFormTabGroups();
        primaryTabs = secondaryTabGroup.formTabs;
        for (FormTabEntity it : primaryTabs) {
            it.validate(v);
        }
        v.validate();
        // Function tabs
        for (FunctionEntity it : functions) {
            // The same reset before each function, so every function's tabs are validated as an
            // independent pass.
            v.dirty = false;
            v.locked = false;
            v.enabled = false;
            v.count = 0;
            visited.clear();
            for (FormTabEntity tab : it.getTabs()) {
                tab.validate(v);
            }
            v.validate();
        }
    }

    /**
     * Passes the given map to every relation-bearing part of the folder: relation items on the
     * folder's form tabs, the same on each function's tabs, then relation tabs, dynamic relations
     * and default folder template columns. It walks the ORMLite collections directly, not the
     * cached copies.
     */
    public final void updateRelations(SparseArray relationMaps) {
        for (FormTabEntity it : formTabs) {
            for (FormTabItemEntity item : it.items) {
                AbstractFolderTemplateEntity relation = item.relation;
                if (relation != null) {
                    relation.attachFolders(relationMaps);
                }
            }
        }
        for (FunctionEntity function : functions) {
            for (FormTabEntity tab : function.getTabs()) {
                for (FormTabItemEntity item : tab.items) {
                    AbstractFolderTemplateEntity relation = item.relation;
                    if (relation != null) {
                        relation.attachFolders(relationMaps);
                    }
                }
            }
        }
        for (RelationTabEntity relationTab : relationTabs) {
            relationTab.resolveReferences(relationMaps);
        }
        for (DynRelationEntity dynRelation : dynRelations) {
            dynRelation.attachFolders(relationMaps);
        }
        for (FolderTemplateItemEntity we : defaultFolderTemplate) {
            // Folder template columns also receive this folder, besides the map.
            we.resolveAttribute(relationMaps, this);
        }
    }

    public final void initRelationGroups() {
        // Fast path; standardRelations is assigned last inside the lock, so a non-null value means
        // all four lists are ready.
        if (standardRelations != null) {
            return;
        }
        synchronized (groupsLock) {
            if (standardRelations == null) {
                ArrayList<RelationPair> standard = new ArrayList<>();
                specialRelations = new ArrayList<>();
                standardRequiredRelations = new ArrayList<>();
                specialRequiredRelations = new ArrayList<>();

                // Each group lands in exactly one of the special and standard lists, and required
                // groups also go into the matching required list. Example: A (standard, required),
                // B (special), C (standard) give standard [A, C], standardRequired [A], special
                // [B] and specialRequired [].
                for (RelationPair group : getRelationGroups()) {
                    if (group.special) {
                        specialRelations.add(group);
                        if (group.required) {
                            specialRequiredRelations.add(group);
                        }
                        continue;
                    }
                    standard.add(group);
                    if (group.required) {
                        standardRequiredRelations.add(group);
                    }
                }
                standardRelations = standard;
            }
        }
    }

    /**
     * Walks through the relation groups and collects all related folders.
     *
     * @param onlySyncAble if true, only groups with a relation showing synced records only are counted
     * @return set of folders identifiers
     */
    @NonNull
    public final HashSet<Integer> getRelatedFolderIds(boolean onlySyncAble) {
        // HashSet removes duplicates when several groups point to the same folder.
        HashSet<Integer> folderIds = new HashSet<>();

        for (RelationPair group : getRelationGroups()) {
            if (onlySyncAble) {
                // With onlySyncAble, a group counts if either its direct or its reverse relation
                // shows synced records only.
                boolean syncOnly = group.directRelation != null && group.directRelation.isShowSyncedOnly();
                if (!syncOnly) {
                    syncOnly = group.reverseRelation != null && group.reverseRelation.isShowSyncedOnly();
                }
                if (!syncOnly) {
                    // Skip groups without a synced-only relation
                    continue;
                }
            }
            // Which sides are walked is decided by hasDirect and hasReverse, independently of the
            // sync filter above.
            if (group.hasDirect()) {
                //noinspection ConstantConditions
                for (RelatedFolderEntity it : group.directRelation.getRelatedFolders()) {
                    folderIds.add(it.getFolderId());
                }
            }
            if (group.hasReverse()) {
                //noinspection ConstantConditions
                for (RelatedFolderEntity it : group.reverseRelation.getRelatedFolders()) {
                    folderIds.add(it.getFolderId());
                }
            }
        }

        return folderIds;
    }

    @NonNull
    public final Collection<RelationPair> getRelationGroups() {
        // Only consecutive relations with the same heg id are merged. Rows loaded by ORMLite come
        // ordered by heg_id through the collection's orderColumnName, but in the converting
        // constructor the list is master relations then entries relations in source order.
        // Example: heg ids 5, 5, 7 give two groups, and the second 5 fills the reverse side if
        // isRightSide, otherwise the direct side. A third relation with the same id overwrites
        // that side.
        if (relationGroups == null) {
            ArrayList<RelationPair> groups = new ArrayList<>();
            RelationPair prev = null;
            for (DynRelationEntity relation : dynRelations) {
                if (prev == null || prev.id != relation.getHegId()) {
                    prev = new RelationPair(relation);
                    groups.add(prev);
                } else if (relation.isRightSide()) {
                    prev.reverseRelation = relation;
                } else {
                    prev.directRelation = relation;
                }
            }
            relationGroups = groups;
        }
        return relationGroups;
    }

    /**
     * Získá skupinu relací podle jejího ID
     */
    @Nullable
    public final RelationPair getRelationGroupById(int id) {
        // Same double-checked publish as getFunctionById; if two groups share an id, the later one
        // in list order is kept.
        if (relationsById == null) {
            synchronized (relationsLock) {
                if (relationsById == null) {
                    SparseArray<RelationPair> map = new SparseArray<>();
                    for (RelationPair group : getRelationGroups()) {
                        map.put(group.id, group);
                    }
                    relationsById = map;
                }
            }
        }
        return relationsById.get(id);
    }

    /**
     * Získá všechny relace této složky
     */
    @NonNull
    public final Collection<DynRelationEntity> getDynRelations() {
        // Returns the live collection, not a copy.
        return dynRelations;
    }

    public final boolean hasDynamicRelations() {
        return !dynRelations.isEmpty();
    }

    @Override
    public final String toString() {
        // Two tabs holding 3 and 5 items give "Orders(12)[Cls(7)]{2{3 5 }"; there is one closing
        // brace for two opened ones.
        StringBuilder info = new StringBuilder();
        for (FormTabEntity tab : getFormTabList()) {
            info.append(tab.items.size()).append(" ");
        }

        return getDisplayName() +
                "[" + class_name +
                '(' + class_number +
                ")]{" + getFormTabList().size() +
                "{" + info +
                "}";
    }

    /**
     * Converts the data contract into an unsaved entity and validates it, throwing a
     * RuntimeException or HeliosException with a message built from string resources and folder_id
     * when a part fails. order is stored as given, and cache is passed to the form tab and
     * function constructors.
     */
    public FolderInfoEntity(FolderInfoData data, InitializeEntity initialization, int order, HashMap cache) {
        folder_id = data.getFolder().getId();
        folder_name = data.getFolder().getName();
        this.initialization = initialization;
        class_number = data.getClassProp().getId();
        class_name = data.getClassProp().getName();
        readonly = data.isReadOnly();
        deleteDisabled = data.isDeleteDisabled();
        invisible = data.isInvisible();
        huge = data.isHuge();
        workflow = data.isWorkFlow();
        subject = !data.isNotSubject();
        sync_record_on_open = data.isSyncRecordOnOpen();
        keep_entry_open = data.isKeepEntryOpen();
        group_id = data.getGroupId();
        // A null or unrecognized template mode falls back to TemplateEntry; valueOf needs an
        // exact, case-sensitive constant name.
        String templateMode = data.getTemplateMode();
        EntryCopyMode mode = EntryCopyMode.TemplateEntry;
        if (templateMode != null) {
            try {
                mode = EntryCopyMode.valueOf(templateMode);
            } catch (IllegalArgumentException e) {
                // Unknown mode keeps the default
            }
        }
        template_mode = mode;
        icon = data.getIcon();
        this.order = order;
        this.formTabs = new ArrayList<>();
        // Master tabs are built with the entries flag false and one tab cache shared by all tabs
        // of this template. Any RuntimeException is rewrapped with a message naming the folder,
        // keeping the original as the cause.
        UdfTemplate masterFormTemplate = data.getMasterFormTemplate();
        if (masterFormTemplate != null) {
            int tableColumns = masterFormTemplate.getTableColumns();
            HashMap tabCache = new HashMap<>();
            Map<String, ColumnType> masterTypesMap = data.getMasterTypesMap();
            Map<String, RelationInfo> masterRelationsMap = data.getMasterRelationsMap();
            for (UdfTemplate.Tab tab : masterFormTemplate.getTabs()) {
                FormTabEntity formTab;
                try {
                    formTab = new FormTabEntity(tab, this, tableColumns, false, tabCache, masterRelationsMap,
                            masterTypesMap, cache);
                } catch (RuntimeException e) {
                    Context context = HeliosMobile.instance;
                    String message = context.getString(2131755271, Integer.valueOf(folder_id),
                            context.getString(2131755288, e.getMessage()));
                    throw new RuntimeException(message, e);
                }
                this.formTabs.add(formTab);
            }
            // Make sure the subject name and reference attributes are present on the master form
            ArrayList<AttributeEntity> attributes = new ArrayList<>();
            // Collects the attribute items of every master tab before searching for the two column
            // names.
            for (FormTabEntity formTab : this.formTabs) {
                ArrayList<AttributeEntity> tabAttributes = new ArrayList<>();
                for (FormTabItemEntity item : formTab.items) {
                    if (item.isAttribute()) {
                        tabAttributes.add(item.attribute);
                    }
                }
                attributes.addAll(tabAttributes);
            }
            boolean hasSubjectName = false;
            boolean hasSubjectReference = false;
            for (AttributeEntity attribute : attributes) {
                if (!hasSubjectName && "nazev_subjektu".equals(attribute.getColumnName())) {
                    hasSubjectName = true;
                }
                if (!hasSubjectReference && "reference_subjektu".equals(attribute.getColumnName())) {
                    hasSubjectReference = true;
                }
                if (hasSubjectName && hasSubjectReference) {
                    break;
                }
            }
            if (!hasSubjectName || !hasSubjectReference) {
                // The missing columns go onto the first master tab; if the master template had no
                // tabs, next() throws NoSuchElementException.
                FormTabEntity firstTab = this.formTabs.iterator().next();
                if (!hasSubjectName) {
                    firstTab.addItem("nazev_subjektu", 2131755405, FieldType.String);
                }
                if (!hasSubjectReference) {
                    firstTab.addItem("reference_subjektu", 2131755535, FieldType.String);
                }
            }
        }
        UdfTemplate entriesFormTemplate = data.getEntriesFormTemplate();
        if (entriesFormTemplate != null) {
            // Entries tabs are built into a separate list and appended, so formTabs holds all
            // master tabs first and then all entries tabs. A failure is reported with a different
            // message resource than a master failure.
            ArrayList<FormTabEntity> entriesTabs = new ArrayList<>();
            int tableColumns = entriesFormTemplate.getTableColumns();
            HashMap tabCache = new HashMap<>();
            Map<String, ColumnType> entriesTypesMap = data.getEntriesTypesMap();
            Map<String, RelationInfo> entriesRelationsMap = data.getEntriesRelationsMap();
            for (UdfTemplate.Tab tab : entriesFormTemplate.getTabs()) {
                FormTabEntity formTab;
                try {
                    formTab = new FormTabEntity(tab, this, tableColumns, true, tabCache, entriesRelationsMap,
                            entriesTypesMap, cache);
                } catch (RuntimeException e) {
                    Context context = HeliosMobile.instance;
                    String message = context.getString(2131755271, Integer.valueOf(folder_id),
                            context.getString(2131755273, e.getMessage()));
                    throw new RuntimeException(message, e);
                }
                entriesTabs.add(formTab);
            }
            this.formTabs.addAll(entriesTabs);
        }
        // Master dynamic relations are added first with the entries flag false, then entries ones
        // with true.
        dynRelations = new ArrayList<>();
        ArrayList<DynRelationInfo> masterDynRelations = data.getMasterDynRelations();
        if (masterDynRelations != null) {
            for (DynRelationInfo info : masterDynRelations) {
                DynRelationEntity relation = new DynRelationEntity(info, this, false);
                dynRelations.add(relation);
            }
        }
        ArrayList<DynRelationInfo> entriesDynRelations = data.getEntriesDynRelations();
        if (entriesDynRelations != null) {
            for (DynRelationInfo info : entriesDynRelations) {
                DynRelationEntity relation = new DynRelationEntity(info, this, true);
                dynRelations.add(relation);
            }
        }
        // Build the condition which protects entries of the record
        StringBuilder protectCondition = new StringBuilder();
        // This also fills the relation-group caches from the list just built, and they stay on the
        // instance.
        initRelationGroups();
        // Non-empty conditions from required standard groups are joined with " OR ": "a" and "b"
        // become "a OR b". createCondition(false) is also called for each required group of both
        // kinds, and its result is not used.
        for (RelationPair group : standardRequiredRelations) {
            String condition = group.createCondition(true);
            if (!TextUtils.isEmpty(condition)) {
                if (protectCondition.length() > 0) {
                    protectCondition.append(" OR ");
                }
                protectCondition.append(condition);
            }
            group.createCondition(false);
        }
        initRelationGroups();
        for (RelationPair group : specialRequiredRelations) {
            group.createCondition(false);
        }
        if (protectCondition.length() > 0) {
            initFormTabGroups();
            List<FormTabEntity> tabs = primaryTabGroup.formTabs;
            if (tabs.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            // The joined condition becomes an expression on a new "#protect_entries" item of the
            // first master tab, e.g. "IIF(a OR b,1,0)". No master tabs at this point means
            // NoSuchElementException.
            tabs.get(0).addItem("#protect_entries", -1, null).attribute
                    .setExpression("IIF(" + protectCondition.toString() + ",1,0)");
        }
        try {
            initFormTabGroups();
            List<FormTabEntity> tabs = primaryTabGroup.formTabs;

            initRelationGroups();
            ArrayList<RelationPair> relations = standardRelations;

            BarcodeBuffer relationMaps = getMasterRelationMaps();
            // Builds the master graph only to validate it, with true as the last flag, and
            // discards the result. A HeliosException is replaced by one carrying a folder-specific
            // message and the original message text.
            FormTabGraph.build((ArrayList<FormTabEntity>) tabs, relations, relationMaps, null, true);
        } catch (HeliosException ex) {
            String message = HeliosMobile.instance.getString(2131755275, Integer.valueOf(folder_id), ex.getMessage());
            throw new HeliosException(message);
        }
        // The entries graph is validated only when an entries template was supplied, otherwise the
        // secondary group is empty.
        if (entriesFormTemplate != null) {
            try {
                initFormTabGroups();
                List<FormTabEntity> tabs = secondaryTabGroup.formTabs;

                initRelationGroups();
                ArrayList<RelationPair> relations = specialRelations;

                BarcodeBuffer relationMaps = getEntriesRelationMaps();
                BarcodeBuffer masterMaps = getMasterRelationMaps();
                FormTabGraph.build((ArrayList<FormTabEntity>) tabs, relations, relationMaps, masterMaps, true);
            } catch (HeliosException ex) {
                String message = HeliosMobile.instance.getString(2131755274, Integer.valueOf(folder_id), ex.getMessage());
                throw new HeliosException(message);
            }
        }
        functions = new ArrayList<>();
        // Functions are numbered from 1 in source order; that number feeds the collection's
        // "order" column.
        int functionOrder = 1;
        for (FunctionData functionData : data.getFunctions()) {
            functions.add(new FunctionEntity(functionData, this, cache, functionOrder));
            functionOrder++;
        }
        relationTabs = new ArrayList<>();
        for (RelationTabInfo info : data.getRelationTabs()) {
            // One RelationTabEntity is made per folder of each tab info, so a tab listing three
            // folders yields three entities.
            for (RelationTabInfo.TabFolderInfo folderInfo : info.getFoldersEx()) {
                relationTabs.add(new RelationTabEntity(info, folderInfo, this));
            }
        }
        printTemplates = new ArrayList<>();
        for (IdName name : data.getPrintTemplates()) {
            printTemplates.add(new PrintTemplateEntity(name, this));
        }
        receiptTemplates = new ArrayList<>();
        for (ReceiptTemplateInfo info : data.getReceiptTemplates()) {
            // Receipt templates of type Template are skipped. The others are parsed immediately,
            // and a PrinterException aborts the folder as a RuntimeException.
            if (info.getType() == ExportFormat.Template) {
                continue;
            }
            ReceiptTemplateEntity template = new ReceiptTemplateEntity(info, this);
            try {
                template.getTemplate();
            } catch (PrinterException ex) {
                String message = HeliosMobile.instance.getString(2131755271, Integer.valueOf(folder_id), ex.getMessage());
                throw new RuntimeException(message, ex);
            }
            receiptTemplates.add(template);
        }
        defaultFolderTemplate = new ArrayList<>();
        // A missing folder template leaves an empty list. Columns share one cache and are numbered
        // from 1.
        if (data.getFolderTemplate() != null) {
            SparseArray columnCache = new SparseArray<>();
            int columnOrder = 1;
            for (FolderTemplateColumn column : data.getFolderTemplate()) {
                defaultFolderTemplate.add(new FolderTemplateItemEntity(column, this, columnOrder, columnCache));
                columnOrder++;
            }
        }
        folderTemplateMarks = new ArrayList<>();
        // Marks are numbered from 1 in source order.
        int markOrder = 1;
        for (FolderTemplateMark mark : data.getFolderTemplateMarks()) {
            folderTemplateMarks.add(new FolderTemplateMarkEntity(mark, this, markOrder));
            markOrder++;
        }
    }

}
