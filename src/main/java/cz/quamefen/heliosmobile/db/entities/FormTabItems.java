package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.ControlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class FormTabItems {

    /**
     * Vrátí viditelné položky všech záložek: vynechá skryté položky a atributy
     * s nepodporovaným typem vstupu.
     *
     * @param tabs záložky.
     * @return nový seznam položek.
     */
    public static ArrayList filterVisibleItems(ArrayList tabs) {
        ArrayList result = new ArrayList();
        Iterator iterator = tabs.iterator();

        while (iterator.hasNext()) {
            // Every element of tabs must be a FormTabEntity, or the cast throws.
            Collection<FormTabItemEntity> items = ((FormTabEntity) iterator.next()).items;
            ArrayList visibleItems = new ArrayList();

            for (FormTabItemEntity item : items) {
                // Visible non-attribute items are always kept. Attributes are kept only when their
                // input type is supported by ControlType.
                if (!item.isInvisible2() && (!item.isAttribute() || ControlType.isSupported(item.attribute.getInputType()))) {
                    visibleItems.add(item);
                }
            }

            result.addAll(visibleItems);
        }

        return result;
    }

}
