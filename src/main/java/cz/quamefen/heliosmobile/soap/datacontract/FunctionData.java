/*
 * UdfXmlData subclass describing one folder function: it adds the required ID, Name and Invisible
 * attributes and an optional list of action ids. parseFormTemplate only runs the base parsing when
 * the inherited Form field is non-empty, and validateForm is overridden to do nothing. toString
 * yields "Name(id)", which FolderInfoData puts into its duplicate-column error.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

import java.util.ArrayList;
import java.util.Map;

@Root(strict = false)
public class FunctionData extends UdfXmlData {
    // Atributy
    @Attribute(name = "ID")
    private int id;

    @Attribute
    private String Name;

    @ElementList(empty = false, entry = "Action", required = false)
    private ArrayList<Integer> WfActions;

    @Attribute
    private boolean Invisible;

    // Getry
    @Override
    public UdfTemplate getFormTemplate() {
        // Delegates to the inherited overload with false rather than using the base behaviour of
        // the no-argument form.
        return getFormTemplate(false);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public ArrayList<Integer> getWfActions() {
        return WfActions;
    }

    public boolean isInvisible() {
        return Invisible;
    }

    @Override
    public String toString() {
        return getName() + "(" + getId() + ")";
    }

    /**
     * When Form is null or empty, nothing is parsed and no DuplicateColumnException can arise from
     * this function.
     */
    @Override
    public void parseFormTemplate(Map<String, String> serverLangMap) throws cz.quamefen.heliosmobile.udf.DuplicateColumnException {
        //Wfkce nemusí mít definovanou formu.
        if(!TextUtils.isEmpty(Form)) {
            super.parseFormTemplate(serverLangMap);
        }
    }

    /**
     * Empty on purpose here: a function skips the validation the base class would run.
     */
    @Override
    public void validateForm() {
    }
}
