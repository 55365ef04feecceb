/*
 * XML-mapped holder of a form definition and its optional messages as raw XML text, plus relation
 * and column type lists. After deserialization, the @Validate hook rejects a missing or empty
 * form. parseFormTemplate must then run once to turn Form into a UdfTemplate. It checks column
 * uniqueness, drops delimiter tabs and translates labels from Msg when present. Only after that
 * does getFormTemplate() return the template instead of throwing.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.udf.DuplicateColumnException;
import cz.quamefen.heliosmobile.udf.UdfMessages;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maps.MapUtils;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.core.Validate;

@Root
public class UdfXmlData {

	
	/**
	 * Stored as CDATA text and parsed later by parseFormTemplate, not by the outer read.
	 */
	@Element(required=false, data=true)
	protected String Form;
	
	@Element(required=false, data=true)
	private String Msg;
	
	@ElementList(entry="DynRelation", empty=false, required=false)
	private ArrayList<DynRelationInfo> DynRelations;
		
	@ElementList(entry="Relation", empty=false, required=false)
	private ArrayList<RelationInfo> Relations;
	
	@ElementList(entry="ColumnType", empty=false, required=false)
	private ArrayList<ColumnType> Types;
	
	/**
	 * Unannotated, so never mapped. It stays null until parseFormTemplate succeeds and so marks
	 * whether parsing has happened.
	 */
	private UdfTemplate formTemplate;
	
	/**
	 * Throws UnsupportedOperationException until parseFormTemplate has succeeded.
	 */
	public UdfTemplate getFormTemplate() {
		return getFormTemplate(true);
	}
	
	/**
	 * A second call after success throws. Any failure surfaces as DuplicateColumnException with a
	 * localized message and leaves formTemplate unchanged.
	 */
	public void parseFormTemplate(Map<String, String> textResources) throws DuplicateColumnException {
		if (formTemplate != null) 
			throw new UnsupportedOperationException("Formulář byl již naparsován.");
		
		Persister serializer = MapUtils.getPersister();
		UdfTemplate newFormTemplate;
		try {
			// Read, uniqueness check and tab purge run in this order on the fresh template.
			newFormTemplate = serializer.read(UdfTemplate.class, Form);
			newFormTemplate.checkColumnUniqueness();
			newFormTemplate.purgeDelimiterTabs();
			
		} catch (DuplicateColumnException duplicateEx) {
			throw duplicateEx;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new DuplicateColumnException(HeliosMobile.instance.getString(R.string.alert_invalid_udf_form));
		}
		
		// Msg is optional; when null the labels stay as read from Form.
		if (Msg != null) {
			UdfMessages formMessages;
			
			try {
				formMessages = serializer.read(UdfMessages.class, Msg);
				formMessages.initLangPriorities(textResources);
			} catch (Exception e) {
				e.printStackTrace();
				throw new DuplicateColumnException(HeliosMobile.instance.getString(R.string.alert_invalid_udf_textResources));
			}
			
			newFormTemplate.translateLabels(formMessages);
		}
		
		// Assigned only after every step succeeds, so a failed parse leaves null and allows
		// another attempt.
		formTemplate = newFormTemplate;
	}
	
	/**
	 * With doForceParse false, an unparsed form returns null instead of throwing.
	 */
	public UdfTemplate getFormTemplate(boolean doForceParse) { 
		if (doForceParse && formTemplate == null) 
			throw new UnsupportedOperationException("Formulář je potřeba nejprve naparsovat.");
		
		return formTemplate; 
	}
	
	/**
	 * Simple calls this after deserialization, so an empty Form makes the whole read fail.
	 */
	@Validate
	private void validate() {
		validateForm();
	}
	
	public ArrayList<DynRelationInfo> getDynRelations() {
		return DynRelations;
	}

	public ArrayList<RelationInfo> getRelations() {
		return Relations;
	}
	
	/**
	 * Keyed by relation name; with duplicate names the later entry replaces the earlier.
	 */
	public Map<String, RelationInfo> getRelationsMap() {
		Map<String, RelationInfo> map = new HashMap<String, RelationInfo>();
		for (RelationInfo r : getRelations()) {
			map.put(r.getName(), r);
		}
		
		return map;
	}
	
	public ArrayList<ColumnType> getTypes() {
		return Types;
	}
	
	/**
	 * Keyed by column name; a later type with the same name wins.
	 */
	public Map<String, ColumnType> getTypesMap() {
		Map<String, ColumnType> map = new HashMap<String, ColumnType>();
		for (ColumnType type : getTypes()) {
			map.put(type.getName(), type);
		}
		
		return map;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as missing.
	 */
	public void validateForm() {
		if (TextUtils.isEmpty(Form))
			throw new RuntimeException("Chybí XML formu.");
	}
}
