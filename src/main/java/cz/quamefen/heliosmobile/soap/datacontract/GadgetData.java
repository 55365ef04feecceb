/*
 * Wrapper for Gadget elements listed inline, directly under the root, with no container element;
 * getGadgets returns null when none were sent. toString prints the list, or falls back to Object's
 * text when it is null.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

@Root(strict=false)
public class GadgetData {

    @ElementList(empty = false, entry = "Gadget", inline = true, required = false)
    private ArrayList<Gadget> Gadgets;

    public ArrayList<Gadget> getGadgets() {
        return Gadgets;
    }

    @Override
    public String toString(){
        return this.Gadgets != null ? this.Gadgets.toString() :  super.toString();
    }
}
