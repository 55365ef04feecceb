/*
 * Mutable ordering and expansion state for one gadget, seeded from the gadget's stored order and
 * visibility and then changed independently of the entity.
 */
package app.dialog;

import cz.quamefen.heliosmobile.db.entities.GadgetEntity;

public final class GadgetState {
    public int position;
    public boolean expanded;
    public final GadgetEntity gadget;

    public GadgetState(GadgetEntity gadget) {
        this.gadget = gadget;
        position = gadget.getOrder();
        expanded = gadget.isVisible();
    }
}
