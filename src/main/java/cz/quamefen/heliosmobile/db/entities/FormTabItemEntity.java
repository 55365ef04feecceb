/*
 * Persists one form item of a form tab through ORMLite, created either as a hidden attribute
 * placeholder or from a template column. The template constructor parses layout values (width in
 * pixels or percent, and height), sets static readonly and invisible flags with optional
 * expressions, and binds the item to a shared relation entity or to a new attribute entity
 * depending on the column name suffix. Barcode search options are kept as raw text and turned into
 * a MobileBarcodeSearch on demand, so that object must be rebuilt whenever the raw text changes.
 * The accessors expose these values through the ColumnInfo interface.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.barcode.MobileBarcodeSearch;
import app.expression.ColumnInfo;
import cz.quamefen.heliosmobile.db.dao.FormTabItemDao;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;
import cz.quamefen.heliosmobile.soap.datacontract.RelationInfo;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows are handled by FormTabItemDao, and each item points to its FormTabEntity through the
 * form_tab_id foreign key.
 */
@DatabaseTable(daoClass = FormTabItemDao.class, tableName = "form_tab_item")
public class FormTabItemEntity extends AbstractTabItemEntity implements ColumnInfo {

	@DatabaseField(columnName = "form_tab_item_id", generatedId = true)
	private int form_tab_item_id;

	@DatabaseField(columnName = "form_tab_id", foreign = true)
	private FormTabEntity parentTab;

	@DatabaseField
	private boolean readonly;

	@DatabaseField(columnName = "readonly_expression")
	private String readonly_expression;

	@DatabaseField
	private boolean invisible;

	@DatabaseField(columnName = "invisible_expression")
	private String invisible_expression;

	@DatabaseField
	private int colspan;

	/**
	 * Fraction of the available width, e.g. a template width of "25 %" is stored as 0.25; null
	 * when no percent width was parsed.
	 */
	@DatabaseField
	private Double relative_width;

	/**
	 * Height in pixels from the template; null makes getHeight fall back to 90.
	 */
	@DatabaseField
	private Integer absolute_height;

	@DatabaseField
	private String label_pos;

	@DatabaseField(columnName = "tab_index")
	private Integer tab_index;

	/**
	 * Raw barcode search options data.
	 */
	@DatabaseField(columnName = "barcode_search_options_data")
	private String barcode_search_options_data;

	/**
	 * Barcode search options built from the stored data.
	 */
	public MobileBarcodeSearch barcodeSearchData;

	/** For ORMLite, which builds the entity before filling its fields. */
	FormTabItemEntity() {
	}

	// attribute
	public FormTabItemEntity(String name, String label, FieldType type, FormTabEntity parent) {
		// Placeholder items get the largest possible order and no default sort.
		super(Integer.MAX_VALUE, null);
		this.parentTab = parent;
		this.invisible = true;
		this.attribute = new AttributeEntity(name, label, type);
	}

	// from relation, relation refer, relation name
	/**
	 * Creates entity from template data.
	 * 
	 * @param column - template column data
	 * @param parent - parent entity reference
	 * @param order  - order index sequence
	 * @param dict_relation - dictionary of relation entities by name
	 * @param relations - relation metadata by relation name
	 * @param dict_attrType - dictionary of attribute name/types
	 * @param dict_relations - map passed on to attribute entities
	 */
	public FormTabItemEntity(UdfTemplate.Tab.Column column, FormTabEntity parent, int order, HashMap dict_relation, Map relations, Map dict_attrType, HashMap dict_relations) {
		super(order, column.getMobileDefaultSort());
		this.parentTab = parent;
		// A tab whose parent has folder info makes every item readonly, as do read-only or
		// protected columns; the protect expression is kept only for items that are not statically
		// readonly.
		this.readonly = parent.hasParentFolderInfo() || column.isReadOnly() || column.isProtected();
		if (!this.readonly) {
			this.readonly_expression = column.getProtectExpr();
		}
		// Likewise the invisible expression is kept only when the column is not statically
		// invisible.
		this.invisible = column.isInvisible();
		if (!this.invisible) {
			this.invisible_expression = column.getInvisibleExpr();
		}
		this.colspan = column.getColSpan();
		
		// Spaces are removed before parsing: "120" gives absolute_width 120 and "50 %" gives
		// relative_width 0.5, while "12.5%" or "auto" fail to parse and leave both unset.
		String width = column.getWidth();
		if (width != null) {
			boolean relative = false;
			String int_str = width.replace(" ", "");
			if (int_str.endsWith("%")) {
				relative = true;
				int_str = int_str.substring(0, int_str.length() - 1);					
			}
			try {
				int int_value = Integer.parseInt(int_str);
				if (relative) {
					// Casting before dividing keeps the fraction: 33 gives 0.33 rather than 0.
					this.relative_width = (double)int_value / 100;
				} else {
					this.absolute_width = int_value;
				}
			} catch (NumberFormatException e) {
				//ignore malformed property
			}
		}
		
		// Only a plain integer is accepted here; a percent value fails to parse and leaves
		// absolute_height null.
		String height = column.getHeight();
		if (height != null) {
			String int_str = height.replace(" ", "");
			try {
				int int_value = Integer.parseInt(int_str);
				this.absolute_height = int_value;
			} catch (NumberFormatException e) {
				//ignore malformed property
			}
		}
		this.label_pos = column.getLabelPos();
		this.tab_index = column.getTabIndex();
		
		// A name such as "partner_refer" gives relation name "partner" with relation_reference
		// true; the cut is at the last underscore, so "a_b_nazev" gives "a_b".
		String column_name = column.getName();
		String relation_name = null;
		if (column_name.endsWith("_refer")) {
			this.relation_reference = true;
			relation_name = column_name.substring(0, column_name.lastIndexOf("_"));
		} else if (column_name.endsWith("_nazev")) {
			this.relation_reference = false;
			relation_name = column_name.substring(0, column_name.lastIndexOf("_"));
		} else {
			this.relation_reference = false;
		}
		// The suffix counts only when relations has metadata for the stripped name; otherwise the
		// full column name is kept and the item becomes an attribute.
		if (relation_name != null) {
    		RelationInfo info = (RelationInfo)relations.get(relation_name);
    		if (info != null) {
    			column_name = relation_name;
    		} else {
    			//no relation info: treat as attribute
    			relation_name= null;
    		}
		}
		if (relation_name != null) {
			//has relation info for relation reference/name
    		this.relation = (RelationEntity)dict_relation.get(column_name);
    		if (this.relation == null) {
    			this.relation = new RelationEntity(column_name, column.getLabel(), this.relation_reference, (RelationInfo)relations.get(relation_name), dict_attrType);
    			this.relation.applyTemplateColumn(column, this.relation_reference);
    			dict_relation.put(column_name, this.relation);
    		} else {
    			if (this.relation_reference) {
    				this.relation.setReferenceLabel(column.getLabel());
    			} else {
    				this.relation.setNameLabel(column.getLabel());
    			}
    			this.relation.applyTemplateColumn(column, this.relation_reference);
    		}
		} else {
			this.attribute = new AttributeEntity(column, dict_attrType, dict_relations); 
		}
		
		// Comes after relation or attribute is assigned, because building the barcode search calls
		// getColumn() on this item.
		setBarcodeSearchOptionsData(column.getMobileBarcodeSearch());
		
		//extended attributes
		column.applyExtendedAttributes(this);
	}

	/** 
	 * Sets barcode search options data; empty data is ignored.
	 * 
	 * @param data - barcode search options data
	 */
	public final void setBarcodeSearchOptionsData(String data) {

		// Null or empty data leaves any earlier options in place.
		if (!TextUtils.isEmpty(data)) {
			this.barcode_search_options_data = data;
			// Clearing the cache first makes getBarcodeSearch parse the new text instead of
			// returning the old object.
			this.barcodeSearchData = null; //invalidate barcodeSearch data
			getBarcodeSearch(); //NOTE: implicitly initialize data
		}

	}

	/** 
	 * Sets readonly expression.
	 */
	public final void setReadonlyExpression(String protect) {
		
		this.readonly_expression = protect;
	}

	@Override
	public final boolean isInvisible() {
		// readonly state is decided by the readonly expression
		return !this.invisible && !this.readonly && !TextUtils.isEmpty(this.readonly_expression);
	}
 
	public final int getHeight() {
		return this.absolute_height == null ? 90 : this.absolute_height;
	}
	
	public final MobileBarcodeSearch getBarcodeSearch() {
		// Parses the raw options once and caches the result; returns null while no options text is
		// stored.
		if (this.barcodeSearchData == null) {
			if (this.barcode_search_options_data == null) {
				return null;
			}
			this.barcodeSearchData = new MobileBarcodeSearch(this.getColumn().getColumnName(), this.barcode_search_options_data);
		}
		return this.barcodeSearchData;
	}
	
	public final int getColspan() {
		return this.colspan;
	}

	public final Double getRelativeWidth() {
		return this.relative_width;
	}

	public final Integer getTabIndex() {
		return this.tab_index;
	}

	public final boolean hasLabelPos() {
		// True when no position is set or when it is anything other than "none" in any letter
		// case.
		return this.label_pos == null || !this.label_pos.toLowerCase().equals("none");
	}

	public final boolean isMandatory() {
		// Relation items read the relation's required mark, so relation must be set whenever the
		// item is not an attribute.
		return this.isAttribute() ? this.attribute.isRequiredFlag() : this.relation.isMarkedRequired();
	}

	public final boolean isInvisible2() {
		return this.invisible;
	}

	public final boolean isReadonly() {
		return this.readonly;
	}

	@Override
	public final String getDescription() {
		return this.readonly_expression;
	}

	@Override
	public final FolderTemplateItemEntity getFolderTemplateItem() {
		return null;
	}

	@Override
	public final String getLabel() {
		// Restores the suffix that the constructor stripped, e.g. relation "partner" with
		// relation_reference true gives "partner_refer"; attribute items return the bare column
		// name.
		return this.getColumn().getColumnName() + (this.relation == null ? "" : (this.relation_reference ? "_refer" : "_nazev"));
	}

	@Override
	public final String getLabel3() {
		return this.isAttribute() ? this.attribute.getLabel() : (this.relation_reference ? this.relation.getDefaultReferenceLabel() : this.relation.getDefaultName());
	}
	
	@Override
	public final String getName() {
		// Built from the generated row id, e.g. "FI12"; an entity not yet stored has id 0 and
		// gives "FI0".
		return "FI" + this.form_tab_item_id;
	}

	@Override
	public final String getColumnName2() {
		return this.invisible_expression;
	}

	@Override
	public final boolean isReadOnly() {
		// True only when the item is not statically invisible and has a non-empty invisible
		// expression.
		return !this.invisible && !TextUtils.isEmpty(this.invisible_expression);
	}

	@Override
	public final String toString() {
		// Formats as "[A] label(column)" for attributes and "[R] label(column)" for relations.
		return MessageFormat.format("[{0}] {1}({2})", this.isAttribute() ? "A" : "R", this.getLabel3(), this.getColumn().getColumnName());
	}

}
