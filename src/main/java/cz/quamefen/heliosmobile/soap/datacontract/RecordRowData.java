/*
 * Base for a row payload of attributes, relations and dynamic relations. It is built in one of
 * three ways: by Simple XML, by parse from a pull parser, or from an in-memory RecordRow for
 * sending. The RecordRow constructor chooses a ValueFilter and turns string, double and int
 * columns into AttributeData, relation columns into RelationData and each dynamic-relation node
 * into DynRelationData. It stores null instead of an empty list. After parsing,
 * loadRelationFolders and loadDynRelationFolders resolve folders for each relation.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.datastore.ColumnValue;
import app.datastore.NodeIndex;
import app.datastore.ReadOnlyNodeSet;
import app.datastore.RecordId;
import app.datastore.RecordIdPair;
import app.datastore.RecordRow;
import app.datastore.RecordState;
import app.datastore.RelationNode;
import app.datastore.ValueFilter;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;

import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.EntityIndex;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.io.IOException;
import java.util.ArrayList;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public abstract class RecordRowData {

	@ElementList(required = false, entry = "Attribute", empty = false)
	private ArrayList<AttributeData> Attributes;

	@ElementList(required = false, entry = "Relation", empty = false)
	private ArrayList<RelationData> Relations;

	@ElementList(required = false, entry = "DynRelation", empty = false)
	private ArrayList<DynRelationData> DynRelations;

	public ArrayList<AttributeData> getAttributes() {
		return Attributes;
	}

	public ArrayList<DynRelationData> getDynRelations() {
		return DynRelations;
	}

	public ArrayList<RelationData> getRelations() {
		return Relations;
	}


	public RecordRowData() {
	}

	/**
	 * A null RecordRow leaves all three lists null. When forSync is true, Attributes stay null and
	 * only relations and dynamic relations are collected.
	 */
	public RecordRowData(RecordRow rr, boolean forSync, boolean all, ValueFilter vf) {
		if (rr == null) return;

		if (!forSync) {
			rr.checkState(RecordState.PLAIN);
			ArrayList<ColumnValue> values = new ArrayList<>();
			ValueFilter valueFilter = vf;
			// all takes precedence over vf. When vf is null, a row not in the EXISTING_SERVER
			// state sends everything except default nulls, while a server row sends only modified
			// values. For example, all=false, vf=null and state EXISTING_SERVER give MODIFIED.
			if (all)
				valueFilter = ValueFilter.ALL;
			else if (vf == null)
				valueFilter = rr.state != RecordState.EXISTING_SERVER ? ValueFilter.ALL_SKIP_DEFAULT_NULLS : ValueFilter.MODIFIED;

			values.addAll(rr.stringValues.collectValues(valueFilter, false));
			values.addAll(rr.doubleValues.collectValues(valueFilter, false));
			values.addAll(rr.intValues.collectValues(valueFilter, false));
			ArrayList<AttributeData> attributesD = new ArrayList<>();
			for (ColumnValue aValue : values) {
				Object valObj = aValue.value;
				// A null value is sent as an empty string, so the attribute still appears in the
				// output.
				String v = valObj == null ? "" : valObj.toString();
				String name = aValue.name;
				attributesD.add(new AttributeData(name, v));
			}
			Attributes = attributesD.size() > 0 ? attributesD : null;
		}

		rr.checkState(RecordState.PLAIN);

		// The same filter choice is repeated because the block above runs only when forSync is
		// false. This overwrites the vf parameter.
		if (all)
			vf = ValueFilter.ALL;
		else if (vf == null)
			vf = rr.state != RecordState.EXISTING_SERVER ? ValueFilter.ALL_SKIP_DEFAULT_NULLS : ValueFilter.MODIFIED;

		// Unlike the attribute collections, which always pass false, this call passes forSync on
		// to collectValues.
		ArrayList<ColumnValue> relationsColl = rr.attributes.collectValues(vf, forSync);
		ArrayList<RelationData> relationsD = new ArrayList<>();
		for (ColumnValue aValue : relationsColl) {
			RecordId rp = (RecordId) aValue.value;
			// A missing target becomes value 0 and keeps RelationData's default nonsubClassId of
			// -1, so calling getNonsubClassId on it would throw.
			int val = rp == null ? 0 : rp.getValue();

			RelationData r = new RelationData(aValue.name, val);
			if (rp != null)
				r.setNonsubClassId(rp.getNonsubClassId());

			relationsD.add(r);
		}

		Relations = relationsD.size() > 0 ? relationsD : null;

		NodeIndex dynRelations = rr.dynRelations;
		ArrayList<DynRelationData> dynRelationsD = new ArrayList<>();
		for (int i = 0; i < dynRelations.nodesByFolder.size(); i++) {
			RelationNode rn = (RelationNode) dynRelations.nodesByFolder.valueAt(i);

			// In all mode, a relation is left out when its direct or reverse definition reports
			// isServerAlwaysWins.
			if (all) {
				RelationPair rp = rn.entity;

				DynRelationEntity der = rp.directRelation;
				if (der != null && der.isServerAlwaysWins())
					continue;

				der = rp.reverseRelation;
				if (der != null && der.isServerAlwaysWins())
					continue;
			}

			// Outside all mode and when not syncing, a node whose rightTargets equal its allLinks
			// produces no DynRelationData.
			if (!all && rn.rightTargets.equals(rn.allLinks) && !forSync)
				continue;

			DynRelationData dynRelD = new DynRelationData(rn.entityId);
			RelationPair e = rn.entity;
			// When both directions exist, links are read from two views, one for false and one for
			// true, and the same flag is passed to addRelatedRecord. Otherwise a single view
			// chosen by hasReverse is used.
			if (e.hasBoth()) {
				ReadOnlyNodeSet rons = rn.viewFor(forSync, false);
				for (RecordIdPair p : rons.links) {
					// rons.reverse decides which end of each pair is the related record: first
					// when reversed, second otherwise.
					RecordId a = rons.reverse ? p.first : p.second;
					dynRelD.addRelatedRecord(a, false);
				}

				rons = rn.viewFor(forSync, true);
				for (RecordIdPair p : rons.links) {
					RecordId a = rons.reverse ? p.first : p.second;
					dynRelD.addRelatedRecord(a, true);
				}
			} else {
				ReadOnlyNodeSet rons = rn.viewFor(forSync, e.hasReverse());
				for (RecordIdPair p : rons.links) {
					RecordId a = rons.reverse ? p.first : p.second;
					dynRelD.addRelatedRecord(a);
				}
			}
			dynRelationsD.add(dynRelD);
		}
		DynRelations = dynRelationsD.size() > 0 ? dynRelationsD : null;
	}


	/**
	 * The parser must be on the row's start tag, and reading continues until the matching end tag.
	 * All three lists become non-null here, though possibly empty, unlike the RecordRow
	 * constructor, which leaves empty lists null.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		Attributes = new ArrayList<>();
		Relations = new ArrayList<>();
		DynRelations = new ArrayList<>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) continue;

			String name = parser.getName(), key;

			switch (name) {
				case "Attributes":
					ArrayList<AttributeData> attributes = Attributes;

					while (parser.next() != XmlPullParser.END_TAG) {
						if (parser.getEventType() != XmlPullParser.START_TAG) continue;

						key = parser.getName();
						boolean isEmptyElementTag = parser.isEmptyElementTag();

						if (key.equals("Attribute")) {
							attributes.add(new AttributeData(parser));
							if (!isEmptyElementTag)
								parser.require(XmlPullParser.END_TAG, null, "Attribute");

						} else {
							MapUtils.skipSubtree(parser);
						}
					}
					break;

				case "Relations":
					ArrayList<RelationData> relations = Relations;

					while (parser.next() != XmlPullParser.END_TAG) {
						if (parser.getEventType() != XmlPullParser.START_TAG) continue;

						key = parser.getName();
						boolean isEmptyElementTag = parser.isEmptyElementTag();

						if (key.equals("Relation")) {

							relations.add(new RelationData(parser));
							if (!isEmptyElementTag)
								parser.require(XmlPullParser.END_TAG, null, "Relation");

						} else {
							MapUtils.skipSubtree(parser);
						}
					}
					break;

				case "DynRelations":
					ArrayList<DynRelationData> dynRelations = DynRelations;

					while (parser.next() != XmlPullParser.END_TAG) {
						if (parser.getEventType() != XmlPullParser.START_TAG) continue;

						key = parser.getName();
						boolean isEmptyElementTag= parser.isEmptyElementTag();

						if (key.equals("DynRelation")) {

							dynRelations.add(new DynRelationData(parser));
							if (!isEmptyElementTag)
								parser.require(XmlPullParser.END_TAG, null, "DynRelation");

						} else {
							MapUtils.skipSubtree(parser);
						}
					}
					break;

				default:
					MapUtils.skipSubtree(parser);
			}
		}
	}

	/**
	 * Each dynamic relation gets the relation group that fie returns for its getHegId value. A
	 * null list does nothing.
	 */
	public void loadDynRelationFolders(RecordStore rs, FolderInfoEntity fie) {
		ArrayList<DynRelationData> drs = DynRelations;
		if (drs != null)
			for (DynRelationData dr : drs)
				dr.loadFolder(rs, fie.getRelationGroupById(dr.getHegId()));
	}

	/**
	 * Each relation's folder template is looked up by name through ei.requireRelation before
	 * loadFolder runs.
	 */
	public void loadRelationFolders(SubjectDao sd, EntityIndex ei) {
		ArrayList<RelationData> relations = this.Relations;
		if (relations != null)
			for (RelationData relation : relations)
				relation.loadFolder(sd, ei.requireRelation(relation.getName()));
	}
}
