/*
 * Abstract XML-mapped base that reads integer ids from repeated Folder elements and an optional
 * NonsubClass attribute, exposed through plain getters.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class ClassInfo {

	 /**
	  * With required=false an absent list leaves Folders null, so getFolders can return null.
	  */
	 @ElementList(entry="Folder", empty=false, required=false)
	 private ArrayList<Integer> Folders; // id foldrov v triede (alebo v celkovej db)

	 /**
	  * An absent attribute leaves NonsubClass at 0.
	  */
	 @Attribute(required = false)
	 private int NonsubClass;
	 
	 
	 public ArrayList<Integer> getFolders() {
		 return Folders;
	 }
	 
	 public int getNonsubClass() {
		 return NonsubClass;
	 }

}
