/*
 * Stores a template that links a class to related folders and filters those folders through
 * relation parameters. The constructor takes folder ids and a nonsub class number from ClassInfo.
 * attachFolders later looks those ids up in a folder map, keeps only the folders the parsed
 * relation parameters allow, and passes each one to the subclass through createRelatedFolder and
 * getFolderCollection. The parsed parameters are cached in relationCache and reused by
 * enqueueRequest, applyMappings and buildFolderFilters, which do nothing or return null when no
 * parameters are set. getRelatedFolders takes a copy of the collection on its first call, so
 * folders should be attached before that call.
 */
package cz.quamefen.heliosmobile.db.entities;

import app.datastore.DataRecord;
import app.datastore.Record;
import app.datastore.RecordId;
import app.data.BarcodeBuffer;
import app.dispatch2.ActionDispatcher;
import app.expression.Expression;
import app.expression.FormSpecParser;
import app.expression.SourceMode;
import app.expression.ValueResolver;
import app.filter.SparseCondition;
import app.filter.TextFlag;
import app.folder2.LoadQueue;
import app.cache.ResourceCache;
import errors.AppException;

import android.util.SparseArray;

import com.j256.ormlite.field.DatabaseField;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.ClassInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Abstraktní základ šablon navazujících složek.
 */
public abstract class AbstractFolderTemplateEntity {
    /**
     * attachFolders compares this with each attached folder's effective class number to decide
     * nonsub_id_col_required.
     */
    @DatabaseField
    private int nonsub_class_id;

    // Nastaví se, pokud má některá připojená složka jiné číslo třídy než nonsub_class_id.
    @DatabaseField()
    private boolean nonsub_id_col_required;

    @DatabaseField
    private String folder_template_name_label;

    @DatabaseField
    private String folder_template_reference_label;

    // Kopie kolekce navazujících složek.
    public ArrayList cachedFolders;

    // Parametry vztahů, ze kterých se sestavuje relationCache.
    @DatabaseField(columnName = "relation_params")
    private String relation_params;
    /**
     * Parsed form of relation_params, built on demand by getRelationCache and not persisted; it
     * stays null whenever relation_params is null.
     */
    public FormSpecParser relationCache;

    // ID složek čekajících na připojení v attachFolders().
    public ArrayList pendingFolderIds;

    /**
     * Collection that attachFolders adds to and that getRelatedFolders copies.
     */
    abstract public Collection getFolderCollection();

    abstract public RelatedFolderEntity createRelatedFolder(final FolderInfoEntity folder);

    abstract public String getDefaultName();

    abstract public String getDefaultReferenceLabel();

    public final boolean isNonsubIdColRequired() {
        return nonsub_id_col_required;
    }

    /**
     * Runs once, because it consumes pendingFolderIds and clears it, so a second call does
     * nothing. Ids missing from the map are skipped without error.
     */
    public final void attachFolders(SparseArray<FolderInfoEntity> folderInfoMap) {
        if (pendingFolderIds != null) {
            FormSpecParser filterParser = getRelationCache();

            for (Integer id : (ArrayList<Integer>) pendingFolderIds) {
                FolderInfoEntity folderInfo = folderInfoMap.get(id.intValue());
                if (folderInfo != null) {
                    if (filterParser != null) {
                        // An empty id set places no restriction. For example, with cIdSet {5} a
                        // folder of class 7 is skipped, while with an empty cIdSet it passes this
                        // check and goes on to the folder id check.
                        HashSet classIds = filterParser.cIdSet;
                        if (!classIds.isEmpty() && !classIds.contains(folderInfo.getClassNumber())) {
                            continue;
                        }

                        HashSet folderIds = filterParser.fIdSet;
                        if (!folderIds.isEmpty() && !folderIds.contains(folderInfo.getFolderId())) {
                            continue;
                        }
                    }

                    getFolderCollection().add(this.createRelatedFolder(folderInfo));
                    // Once any attached folder's effective class differs from nonsub_class_id, the
                    // flag stays true, because nothing here resets it.
                    if (folderInfo.getEffectiveClassNumber() != this.nonsub_class_id) {
                        this.nonsub_id_col_required = true;
                    }
                }
            }

            this.pendingFolderIds = null;
        }
    }

    /**
     * Drops the cached parse and rebuilds it at once from the new text. With null, the cache stays
     * null and the filtering methods stop doing anything.
     */
    public void setRelationParams(String relationParams) {
        this.relation_params = relationParams;
        this.relationCache = null;
        this.getRelationCache();
    }

    /**
     * Looks up the current record for the resource in the session and throws a localized
     * AppException when there is none. Without relation parameters, or when no expression matches
     * the selected record's folder, it returns without queuing anything. Otherwise it evaluates
     * the expression tree into a new LoadQueue built from the owner and the record header.
     */
    public final void enqueueRequest(Record owner, RecordId resource, SourceMode sourceMode) {
        DataRecord selected = HeliosMobile.instance.session.getRecord(resource, 2);
        if (selected == null) {
            throw new AppException(HeliosMobile.instance.getString(R.string.no_current_record));
        }

        FormSpecParser filter = this.getRelationCache();
        if (filter != null) {
            Expression expression = filter.resolveFolder(selected.dataSource.folderInfo, owner);
            if (expression == null) {
                return;
            }

            LoadQueue queue = new LoadQueue(owner, null, selected.getHeader(), sourceMode, 2);
            expression.root.evaluate(queue);
        }

    }

    /**
     * For each related folder that has a filter, resolves that folder's expression against the
     * header map, the nonsub id map and the folder's own master relation maps.
     */
    public final void applyMappings(BarcodeBuffer headerMap, BarcodeBuffer nonsubIdMap) {
        FormSpecParser filterParser = getRelationCache();
        if (filterParser != null) {
            Iterable<RelatedFolderEntity> relatedFolders = this.getRelatedFolders();
            for (RelatedFolderEntity rf : relatedFolders) {
                FolderInfoEntity fd = rf.getRelatedFolder();

                try {
                    Expression filter = filterParser.findFolder(fd);
                    if (filter == null) {
                        continue;
                    }

                    BarcodeBuffer masterRelationMaps = fd.getMasterRelationMaps();
                    filter.resolve(new ValueResolver(headerMap, nonsubIdMap, masterRelationMaps, 6), false);

                } catch (Exception e) {
                    // Any failure, including an AppException raised by resolve, is wrapped again
                    // with the folder name and id, so the message names the folder whose filter
                    // failed.
                    String message = HeliosMobile.instance.getString(R.string.folder_filter_error, fd.getFolderName(),
                            Integer.valueOf(fd.getFolderId()), e.getMessage());
                    throw new AppException(message, e);
                }
            }

        }
    }

    /**
     * Returns null without relation parameters. Otherwise returns a SparseCondition keyed by
     * folder id, whose values hold an SQL fragment and the expression's visibility flag. Folders
     * with no expression get no entry, and a repeated folder id keeps the last value put.
     */
    public final SparseCondition buildFolderFilters(Record owner, Iterable folders, SourceMode sourceMode) {
        FormSpecParser filterParser = getRelationCache();
        if (filterParser != null) {
            SparseArray folderMap = new SparseArray();
            ActionDispatcher articleDispatcher = new ActionDispatcher(1, owner);
            ResourceCache resourceCache = new ResourceCache(28);

            for (FolderInfoEntity folderInfo : (Iterable<FolderInfoEntity>) folders) {
                Expression expression = filterParser.resolveFolder(folderInfo, owner);
                if (expression != null) {
                    String s = expression.root.toSql(articleDispatcher, resourceCache, sourceMode);
                    StringBuilder sb = new StringBuilder();
                    // Wraps the clause so it can be appended to an existing condition; for
                    // example, SQL "a = 1" becomes " AND (a = 1) ".
                    sb.append(" AND (");
                    sb.append(s);
                    sb.append(") ");
                    TextFlag textFlag = new TextFlag(sb.toString(), expression.visibleFlag);
                    folderMap.put(folderInfo.getFolderId(), (Object) textFlag);
                }
            }

            return new SparseCondition(folderMap);
        } else {
            return null;
        }
    }

    // Popisek názvu šablony, jinak výchozí název.
    public final String getFolderTemplateNameLabel() {
        return this.folder_template_name_label != null ? this.folder_template_name_label : this.getDefaultName();
    }

    // Popisek odkazu šablony, jinak výchozí popisek.
    public final String getFolderTemplateReferenceLabel() {
        return this.folder_template_reference_label != null ? this.folder_template_reference_label :
                this.getDefaultReferenceLabel();
    }

    public final int getNonsubClassId() {
        return this.nonsub_class_id;
    }

    /**
     * Copies the folder collection on the first call and returns that same copy afterwards.
     * Folders added to the collection later are not seen until cachedFolders is set back to null.
     */
    public final List<RelatedFolderEntity> getRelatedFolders() {
        if (cachedFolders == null) {
            cachedFolders = new ArrayList(getFolderCollection());
        }
        return cachedFolders;
    }

    public final String getRelationParams() {
        return this.relation_params;
    }

    /**
     * Parses relation_params only the first time it is needed while it is non-null, and returns
     * the cached parser after that.
     */
    public final FormSpecParser getRelationCache() {
        if (relationCache == null && relation_params != null) {
            relationCache = new FormSpecParser(relation_params);
        }

        return (relationCache);
    }

    /**
     * A null ClassInfo leaves pendingFolderIds null, so attachFolders does nothing, and
     * nonsub_class_id stays 0.
     */
    public AbstractFolderTemplateEntity(final ClassInfo classInfo) {
        if (classInfo != null) {
            pendingFolderIds = classInfo.getFolders();
            nonsub_class_id = classInfo.getNonsubClass();
        }
    }
}
