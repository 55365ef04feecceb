/*
 * Simple XML contract for one folder's configuration as sent by the server: display and behaviour
 * flags, an optional language mapping, master and entries UDF definitions, a column template,
 * functions, highlight marks, print, receipt and relation tab lists, plus the required class and
 * folder identifiers. After deserialization, parseFormTemplates hands the lazily built language
 * map to each UDF definition (master, entries, then every function) and rewraps any
 * duplicate-column error with a message saying which part failed. The UDF-backed getters delegate
 * to MasterUdf or EntriesUdf and return null when that element was absent, while the other getters
 * return the deserialized fields directly.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.udf.DuplicateColumnException;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Root(strict=false)
public class FolderInfoData
{
	// Atributy
	@Attribute(required=false) private int GroupId;
	@Attribute(required=false) private String Icon;
	/**
	 * Invisible has no required=false, so Simple rejects a folder element that lacks this
	 * attribute.
	 */
	@Attribute private boolean Invisible;
	@Attribute(required=false) private boolean KeepEntryOpen;
	@Attribute(required=false) private String LangMapping;
	@Attribute(required=false) private boolean NotSubject;
	@Attribute(required=false) private boolean SyncRecordOnOpen;
	@Attribute(required=false) private String TemplateMode;

	/**
	 * WorkFlow and ReadOnly are required attributes as well; optional booleans such as
	 * DeleteDisabled default to false when missing.
	 */
	@Attribute private boolean WorkFlow;
	@Attribute private boolean ReadOnly;
	@Attribute(required=false) private boolean DeleteDisabled;

	@Attribute(required=false) private boolean Huge;

	@Element(required=false) private UdfXmlData MasterUdf;
	@Element(required=false) private UdfXmlData EntriesUdf;
	@ElementList(entry="TemplateColumn", required=false) private ArrayList<FolderTemplateColumn> FolderTemplate;

	@ElementList(empty=false, entry="Function", required=false)
	private ArrayList<FunctionData> Functions;

	@ElementList(empty=false, entry="TemplateMark", required=false)
	private ArrayList<FolderTemplateMark> FolderTemplateMarks;

	@ElementList(empty=false, entry="PrintTemplate", required=false)
	private ArrayList<IdName> PrintTemplates;

	@ElementList(empty=false, entry="PrintTemplate", required=false)
	private ArrayList<IdName> PrintTemplatesEntries;

	@ElementList(empty=false, entry="ReceiptTemplate", required=false)
	private ArrayList<ReceiptTemplateInfo> ReceiptTemplates;

	@ElementList(empty=false, entry="RelationTab", required=false)
	private ArrayList<RelationTabInfo> RelationTabs;

	// Poordac a Tdr modul
	@Element private IdName Class;
	@Element private IdName Folder;

	/**
	 * Not annotated, so Simple neither reads nor writes it; getServerLangMap fills it on first use
	 * and then reuses it.
	 */
	private Map<String, String> serverLangMap;

	/**
	 * Each of the four relation and type map getters returns null rather than an empty map when
	 * the matching UDF element was not sent.
	 */
	public Map<String,RelationInfo> getEntriesRelationsMap()
	{
		return EntriesUdf != null ? EntriesUdf.getRelationsMap() : null;
	}

	public Map<String,RelationInfo> getMasterRelationsMap()
	{
		return MasterUdf != null ? MasterUdf.getRelationsMap() : null;
	}

	public Map<String,ColumnType> getEntriesTypesMap()
	{
		return EntriesUdf != null ? EntriesUdf.getTypesMap() : null;
	}

	public Map<String,ColumnType> getMasterTypesMap()
	{
		return MasterUdf != null ? MasterUdf.getTypesMap() : null;
	}

	public IdName getClassProp()
	{
		return Class;
	}

	public ArrayList<FolderTemplateMark> getFolderTemplateMarks() {
		return FolderTemplateMarks;
	}

	public IdName getFolder()
	{
		return Folder;
	}

	public ArrayList<IdName> getPrintTemplates()
	{
		return PrintTemplates;
	}

	public ArrayList<ReceiptTemplateInfo> getReceiptTemplates()
	{
		return ReceiptTemplates;
	}

	public ArrayList<RelationTabInfo> getRelationTabs()
	{
		return RelationTabs;
	}


	/**
	 * Parses master first, then entries, then every function; the first failure stops the rest.
	 */
	public void parseFormTemplates() throws DuplicateColumnException
	{
		if (MasterUdf != null)
			try {
				MasterUdf.parseFormTemplate(getServerLangMap());
			} catch (DuplicateColumnException e) {
				// The localized message is formatted with the original error text, so the user
				// sees both which section failed and why.
				throw new DuplicateColumnException(HeliosMobile.instance.getString(R.string.error_udf_master, e.getMessage()));
			}

		if (EntriesUdf != null) {
			try {
				EntriesUdf.parseFormTemplate(getServerLangMap());
			} catch (DuplicateColumnException e) {
				throw new DuplicateColumnException(HeliosMobile.instance.getString(R.string.error_udf_platebny, e.getMessage()));
			}
		}
		// The function's toString (name and id) is passed into the message so the failing function
		// can be identified.
		for (FunctionData tmp : Functions) {
			try {
				tmp.parseFormTemplate(getServerLangMap());
			} catch (DuplicateColumnException e) {
				throw new DuplicateColumnException(HeliosMobile.instance.getString(R.string.error_udf_function, tmp, e.getMessage()));
			}
		}
	}

	public ArrayList<DynRelationInfo> getMasterDynRelations()
	{
		return MasterUdf != null ? MasterUdf.getDynRelations() : null;
	}

	public UdfTemplate getMasterFormTemplate()
	{
		return MasterUdf != null ? MasterUdf.getFormTemplate() : null;
	}

	public ArrayList<DynRelationInfo> getEntriesDynRelations()
	{
		return EntriesUdf != null ? EntriesUdf.getDynRelations() : null;
	}

	public UdfTemplate getEntriesFormTemplate()
	{
		return EntriesUdf != null ? EntriesUdf.getFormTemplate() : null;
	}

	public ArrayList<FolderTemplateColumn> getFolderTemplate()
	{
		return FolderTemplate;
	}

	public boolean isWorkFlow()
	{
		return WorkFlow;
	}

	public boolean isHuge()
	{
		return Huge;
	}

	public boolean isNotSubject()
	{
		return NotSubject;
	}

	public String getIcon()
	{
		return Icon;
	}

	public ArrayList<FunctionData> getFunctions()
	{
		return Functions;
	}

	public boolean isInvisible()
	{
		return Invisible;
	}

	public boolean isReadOnly()
	{
		return ReadOnly;
	}

	/**
	 * Identifikátor skupiny, do níž patří
	 */
	public int getGroupId() {
		return GroupId;
	}

	/**
	 * LangMapping is split on ';' into pairs and each pair on '-' into client and server keys,
	 * e.g. "A-B;C-D" gives {A=B, C=D}. A null or empty LangMapping gives an empty map, and a
	 * repeated client key keeps the last pair.
	 */
	public Map<String, String> getServerLangMap() {
		if(serverLangMap == null) {
			serverLangMap = new HashMap<>();
			if(!TextUtils.isEmpty(LangMapping)) {
				String[] splitMappings = LangMapping.split(";");
				for(String s : splitMappings) {
					String[] splitMapping = s.split("-");
					String clientProp = splitMapping[0];
					String serverProp = splitMapping[1];
					serverLangMap.put(clientProp, serverProp);
				}
			}
		}
		return serverLangMap;
	}

	public boolean isKeepEntryOpen() {
		return KeepEntryOpen;
	}

	public boolean isDeleteDisabled() {
		return DeleteDisabled;
	}

	public boolean isSyncRecordOnOpen() {
		return SyncRecordOnOpen;
	}

	public String getTemplateMode() {
		return TemplateMode;
	}

	@Override
	public String toString()
	{
		// Also used as the prefix of the error message in InitializeData.parseFormTemplates.
		return "Třída:" + Class + " Pořadač:" + Folder;
	}
}
