/*
 * Holds a zoom level and a LatLngBounds area together as one immutable pair.
 */
package app.dialog;

import com.google.android.gms.maps.model.LatLngBounds;

public final class MapBounds {
   public final double zoom;
   public final LatLngBounds bounds;

   public MapBounds(double zoom, LatLngBounds bounds) {
      super();
      this.zoom = zoom;
      this.bounds = bounds;
   }
}
