package cz.quamefen.heliosmobile.soap.datacontract;

import L5.ElementList;
import L5.Root;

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
        // Falls back to Object.toString when no Gadget entries were present.
        return this.Gadgets != null ? this.Gadgets.toString() :  super.toString();
    }
}
