/*
 * Relation description bound by Simple XML: a required Name and an optional DefaultValue, on top
 * of the fields inherited from ClassInfo.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class RelationInfo extends ClassInfo {

	@Attribute
	private String Name;
	@Attribute(required = false)
	private String DefaultValue;

	public RelationInfo() {
	}

	public String getDefaultValue() {
		return DefaultValue;
	}

	public String getName() {
		return Name;
	}
}
