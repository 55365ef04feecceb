/*
 * Wraps a MapFragment reference in a final field so it can be passed around as one object.
 */
package app.dialog;

public final class MapHolder {
   public final MapFragment map;

   public MapHolder(MapFragment map) {
      super();
      this.map = map;
   }
}
