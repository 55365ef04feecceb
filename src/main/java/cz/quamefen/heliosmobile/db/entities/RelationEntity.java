/*
 * Stores one relation column of a folder template as an ORMLite row: its column name, reference
 * and name labels, an optional integer default, and serialized location and barcode option
 * strings. The constructor fills these from server relation info, and applyTemplateColumn then
 * layers template column settings on top. Each of those setters rejects a second assignment, so
 * the same setting cannot come from two templates. The option strings are the persisted form,
 * while the public locationOptions and barcodeOptions fields are lazy caches that are rebuilt from
 * them and cleared whenever the string changes.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.barcode.MobileBarcodeFormat;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.RelationDao;
import cz.quamefen.heliosmobile.soap.datacontract.ColumnType;
import cz.quamefen.heliosmobile.soap.datacontract.RelationInfo;
import cz.quamefen.heliosmobile.udf.UdfTemplate;
import errors.AppException;
import location.LocationOptions;
import location.LocationOptionsException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

@DatabaseTable(tableName = "relation", daoClass = RelationDao.class)
public class RelationEntity extends AbstractFolderTemplateEntity implements ColumnMetadata {

    /* (PK) */
    @DatabaseField(columnName = "relation_id", generatedId = true)
    private int relation_id;

    /**
     * Název sloupce
     */
    @DatabaseField
    private String column;

    /** Popisek reference */
    @DatabaseField
    private String reference_label;

    /** Popisek názvu */
    @DatabaseField
    private String name_label;

    /* volitelná hodnota */
    @DatabaseField
    private Integer default_value;

    /* volitelne nastaveni lokace ze sablony sloupce */
    @DatabaseField
    private String location_options_data;

    /**
     * Not persisted; holds the parsed form of location_options_data, built on first
     * getLocationOptions call and reset to null by setLocationOptions.
     */
    public LocationOptions locationOptions;

    @DatabaseField (columnName = "barcode_options_data")
    private String barcode_options_data;
    /**
     * Not persisted; parsed cache of barcode_options_data, stays null while no barcode data is
     * set.
     */
    public MobileBarcodeFormat barcodeOptions;

    /* souvisejici slozky navazane na relaci */
    @ForeignCollectionField
    private Collection<RelatedFolderEntity> relatedFolders;

    /**
     * Only the template flag; isRequired also considers the location options.
     */
    @DatabaseField
    private boolean required;

    public RelationEntity() {
        super(null);
    }

    /**
     * refIsPrimaryKey urcuje, zda se popisek ulozi jako reference_label, jinak jako name_label
     */
    public RelationEntity(String column, String tableLabel, boolean refIsPrimaryKey,
                          RelationInfo info,
                          Map allColumnTypes) {
        super(info);
        this.column = column;
        // The table label goes into exactly one of the two label fields, and the other stays null.
        if (refIsPrimaryKey) {
            this.reference_label = tableLabel;
        } else {
            this.name_label = tableLabel;
        }
        /* default value */
        ColumnType type = (ColumnType) allColumnTypes.get(column);
        // With no type for the column there is no default; an empty default leaves default_value
        // null, and for example "5" is stored as 5 and later returned by getDefaultValue as "5".
        if (type != null) {
            try {
                if (!TextUtils.isEmpty(type.getDefaultValue())) {
                    this.default_value = Integer.parseInt(type.getDefaultValue());
                }
            } catch (NumberFormatException e) {
                // A non-numeric default is rethrown with a localized message that names the
                // column, so the caller can tell which relation failed.
                throw new NumberFormatException(HeliosMobile.instance.getString(2131755543, column));
            }
        }

        /* folders */
        this.relatedFolders = new ArrayList<>();
    }

    @Override
    public final RelatedFolderEntity createRelatedFolder(FolderInfoEntity folder) {
        return new RelatedFolderEntity(this, folder);
    }

    @Override
    public final String getDefaultReferenceLabel() {
        return reference_label;
    }

    @Override
    public final Collection getFolderCollection() {
        return relatedFolders;
    }

    public final void applyTemplateColumn(UdfTemplate.Tab.Column column, boolean primary) {
        // OR-assignment means that once any applied template marks the column required, a later
        // template cannot clear the flag.
        required |= column.isRequired();
        setLocationOptions(column.getMobileLocation());
        setBarcodeOptions(column.getMobileBarcode(), primary);
        setRelationParams(column.getRelationParams());
        column.applyExtendedAttributes(this, primary);
    }

    @Override
    public final String getColumnName() {
        return column;
    }

    @Override
    public final String getDefaultName() {
        return name_label;
    }

    public final void setLocationOptions(String value) {
        // The check reads the current options, building them from any stored data first, so a
        // value that is not replaceable blocks any new value.
        if (!getLocationOptions().replaceable) {
            throw new LocationOptionsException(HeliosMobile.instance.getString(2131755546, this.column));
        }
        location_options_data = value;
        // Clearing the cache and calling the getter again reparses immediately, so a bad value
        // fails here rather than on a later read.
        locationOptions = null;
        getLocationOptions();
    }

    public final LocationOptions getLocationOptions() {
        if (locationOptions == null) {
            locationOptions = new LocationOptions(column, location_options_data);
        }
        return locationOptions;
    }

    public final void setBarcodeOptions(String value, boolean primary) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Barcode data may be set only once; a second non-empty value throws, and an empty value
        // is ignored before this check.
        if (barcode_options_data != null) {
            throw new AppException(HeliosMobile.instance.getString(2131755545, this.column));
        }
        barcode_options_data = value;
        // reset the cached options
        barcodeOptions = null;

        //name_subjektu|ref_subjektu-odvozeni z aktualni poistani sloupce
        if (getBarcodeOptions().targetFields == null && !getBarcodeOptions().relationParamsMode) {
            barcode_options_data += ";targetField=" + (primary ? "reference_subjektu" : "nazev_subjektu");
            barcodeOptions = null;
        }
    }

    public final MobileBarcodeFormat getBarcodeOptions() {
        if (barcodeOptions == null) {
            if (barcode_options_data == null) {
                return null;
            }
            // create the barcode format here
            barcodeOptions = new MobileBarcodeFormat(column, barcode_options_data, false);
        }
        return barcodeOptions;
    }

    @Override
    public final String getDefaultValue() {
        return default_value == null ? null : default_value.toString();
    }

    @Override
    public final void setRelationParams(String relationParams) {
        // Null is ignored, and a second non-null value throws, so relation parameters come from at
        // most one template.
        if (relationParams == null) return;
        if (getRelationParams() != null) {
            throw new AppException(HeliosMobile.instance.getString(2131755547, column));
        } else {
            super.setRelationParams(relationParams);
        }
    }

    public final boolean isMarkedRequired() {
        return required;
    }

    @Override
    public final boolean isRequired() {
        // A required column stops being required when its location is filled automatically or
        // location is disabled.
        return required && !getLocationOptions().isAutomatic() && !getLocationOptions().isDisabled();
    }

    @Override
    public final boolean isEditable() {       return true;    }

    @Override public final boolean isHidden() {   return false;    }

    @Override public final boolean isSearchable() {   return false; }

    @Override public final int getMinLength() {
        return 1;
    }

    @Override public final int getMaxLength() {
        // The upper bound is 3 when isNonsubIdColRequired holds and 2 otherwise, with a lower
        // bound of 1.
        return isNonsubIdColRequired() ? 3 : 2;
    }

    @Override public final boolean isMultiValue() {
        return false;
    }

    /** kontroluje, zda prvni uzivateli viditelna slozka relace ma tridu 1400119 */
    public final boolean hasUserAccess(UserEntity user) {
        if (user == null) return false;

        boolean useable = false;
        // Only the first related folder that the user can see decides the result: its class number
        // must equal 1400119. Later folders are not checked, and if no folder is visible the
        // result is false.
        for (RelatedFolderEntity relatedFolder : getRelatedFolders()) {
            VisibleFolderEntity visibility = user.getFolder(relatedFolder.getFolderId());
            if (visibility == null) continue;
            useable = visibility.getFolder().getClassNumber() == 1400119;
            break;
        }

        return useable;
    }

    @Override
    public final String toString() {
        // For reference label R, no name label, column c and two folders, this yields
        // "[R|null](c)[2]".
        return MessageFormat.format("[{0}|{1}]({2})[{3}]", reference_label, name_label, column,
                getRelatedFolders().size());
    }

    public final void setReferenceLabel(String referenceLabel) {
        this.reference_label = referenceLabel;
    }

    public final void setNameLabel(String nameLabel) {
        this.name_label = nameLabel;
    }

    public final int getRelationId() {
        return relation_id;
    }

}
