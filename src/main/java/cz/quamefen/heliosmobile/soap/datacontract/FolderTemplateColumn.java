/*
 * Simple XML contract for one column of a folder list template: Name and Width are required
 * attributes, while the label, sort, side and entry flags, the dynamic relation id and a nested
 * entity description are optional. Getters return the values unchanged. DynRelation is an Integer,
 * so it is null when absent, while the boolean flags default to false.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class FolderTemplateColumn {
	@Attribute(required=false) private boolean FromEntry;
	@Attribute(required=false) private boolean RightSide;
	@Attribute(required=false) private Integer DynRelation;
	@Attribute(required=false) private String Label;
	@Attribute(required=false) private String Sort;
	@Attribute private String Name;
	@Attribute private int Width;
	@Element(required=false) private FolderTemplateEntity Entity;

	public boolean isFromEntry()
	{
		return FromEntry;
	}

	public boolean isRightSide()
	{
		return RightSide;
	}

	public Integer getDynRelation()
	{
		return DynRelation;
	}

	public String getLabel()
	{
		return Label;
	}

	public String getName()
	{
		return Name;
	}

	public String getSort()
	{
		return Sort;
	}

	public int getWidth()
	{
		return Width;
	}

	public FolderTemplateEntity getTemplateEntity()
	{
		return Entity;
	}
}
