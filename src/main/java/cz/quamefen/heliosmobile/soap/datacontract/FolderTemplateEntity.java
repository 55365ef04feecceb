/*
 * Simple XML contract for the entity behind a template column: a required numeric Id, a required
 * list of Folder ids, optional flags and column name, and an optional ParentEntity of the same
 * type. Entities therefore form a chain that callers can walk with getParentEntity until it
 * returns null. DynRelation is null when the attribute is absent.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

@Root(strict=false)
public class FolderTemplateEntity
{
	// Atributy
	@Attribute(required=false) private boolean FromEntry;
	@Attribute(required=false) private boolean RightSide;
	@Attribute(required=false) private Integer DynRelation;
	@Attribute(required=false) private String Column;

	@Attribute private int Id;
	@ElementList(empty=false, entry="Folder") private ArrayList<Integer> Folders;

	@Element(required=false) private FolderTemplateEntity ParentEntity;

	public FolderTemplateEntity getParentEntity()
	{
		return ParentEntity;
	}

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

	public String getColumn()
	{
		return Column;
	}

	public int getId()
	{
		return Id;
	}

	public ArrayList<Integer> getFolders()
	{
		return Folders;
	}
}
