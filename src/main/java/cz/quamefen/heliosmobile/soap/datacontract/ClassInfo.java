package cz.quamefen.heliosmobile.soap.datacontract;

import L5.a_2;
import L5.f_2;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class ClassInfo {

	 @f_2(entry="Folder", empty=false, required=false)
	 private ArrayList<Integer> Folders; // id foldrov v triede (alebo v celkovej db)

	 @a_2(required = false)
	 private int NonsubClass;
	 
	 
	 /**
	  * Returns the stored list itself rather than a copy; Folders may be null.
	  */
	 public ArrayList<Integer> getFolders() {
		 return Folders;
	 }
	 
	 public int getNonsubClass() {
		 return NonsubClass;
	 }

}
