/*
 * Signature definition bound by Simple XML. It holds an ID, a ProtectSigned flag, a required
 * resolution and optional master and entry item lists. Each item list names attributes and
 * relations by string and dynamic relations by integer.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

@Root(strict = false)
public class SignatureDefinitionData {

	@Attribute(name = "ID")
	private int id;

	@Attribute(required = false)
	private boolean ProtectSigned;

	/**
	 * Resolution is required, so binding fails when the element is absent.
	 */
	@Element
	private ResolutionData Resolution;

	@Element(required = false)
	private DatastoreItemsData Master;

	@Element(required = false)
	private DatastoreItemsData Entries;


	public DatastoreItemsData getEntries() {
		return Entries;
	}

	public int getId() {
		return id;
	}

	public DatastoreItemsData getMaster() {
		return Master;
	}

	public ResolutionData getResolution() {
		return Resolution;
	}

	public boolean isProtectSigned() {
		return ProtectSigned;
	}


	public SignatureDefinitionData() {
	}


	/**
	 * Height and Width are both required attributes of the Resolution element.
	 */
	@Root(strict = false)
	public static class ResolutionData {

		@Attribute
		private int Height;

		@Attribute
		private int Width;


		public int getHeight() {
			return Height;
		}

		public int getWidth() {
			return Width;
		}
	}


	/**
	 * Each list is optional and stays null when its element is absent, so callers must check for
	 * null before iterating.
	 */
	@Root(strict = false)
	public static class DatastoreItemsData {

		@ElementList(required = false, entry = "Attribute", empty = false)
		private ArrayList<String> Attributes;

		@ElementList(required = false, entry = "Relation", empty = false)
		private ArrayList<String> Relations;

		@ElementList(required = false, entry = "DynRelation", empty = false)
		private ArrayList<Integer> DynRelations;


		public ArrayList<String> getAttributes() {
			return Attributes;
		}

		public ArrayList<Integer> getDynRelations() {
			return DynRelations;
		}

		public ArrayList<String> getRelations() {
			return Relations;
		}
	}
}
