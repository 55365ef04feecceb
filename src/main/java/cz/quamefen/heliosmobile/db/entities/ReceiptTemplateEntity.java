/*
 * Stores a receipt template for a folder as raw XML, together with its name and confirmation
 * policy, and turns the XML into a Template object with Simple XML on first request. The parsed
 * object is cached in a public field once parsing succeeds, so later changes to xml_template are
 * not parsed again for the same instance.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.printer.PrinterException;
import cz.quamefen.heliosmobile.printer.template.Template;
import cz.quamefen.heliosmobile.soap.datacontract.ConfirmPolicy;
import cz.quamefen.heliosmobile.soap.datacontract.ReceiptTemplateInfo;

import java.lang.reflect.InvocationTargetException;

import app.errors.ErrorMessages;
import maps.MapUtils;
import org.simpleframework.xml.core.Persister;

@DatabaseTable(tableName = "receipt_template")
public class ReceiptTemplateEntity {

	@DatabaseField(generatedId = true)
	private int receipt_template_id;

	@DatabaseField(columnName = "folder_info_id", foreign = true)
	private FolderInfoEntity parentFolderInfo;

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField
	private String xml_template;

	/**
	 * Stored as the enum's ordinal integer, so reordering the ConfirmPolicy constants would change
	 * the meaning of stored rows.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private ConfirmPolicy eet_mode;
	
	/** Template created from XML data. */
	public Template template;

	public ReceiptTemplateEntity() {}	
	
	public ReceiptTemplateEntity(ReceiptTemplateInfo template, FolderInfoEntity parentFolder) {
		this.parentFolderInfo = parentFolder;
		this.name = template.getName();
		this.eet_mode = template.getEetMode();
		this.xml_template = template.getXmlTemplate();
	}

	public final int getReceiptTemplateId() {
		return receipt_template_id;
	}

	public final String getName() {
		return name;
	}
	
	public final ConfirmPolicy getEetMode() {
		return this.eet_mode;
	}

	/** 
	 * Lazily creates the template object from the stored XML.
	 * @return Template
	 * @throws PrinterException if the template cannot be read
	 */
	public final Template getTemplate() throws PrinterException {
		if (this.template == null) {
			Persister persister = MapUtils.getPersister();
			try {
				this.template = persister.read(Template.class, this.xml_template);
			} catch (InvocationTargetException e) {
				throw new PrinterException("Chyba ve formátu šablony účtenky \"" + this.name + "\" - "+ ErrorMessages.describe(e.getCause()), e.getCause());
			} catch (Exception e) {
				throw new PrinterException("Chyba ve formátu šablony účtenky \"" + this.name + "\" - "+ ErrorMessages.describe(e), e);
			}
		}
		return this.template;
	}

}
