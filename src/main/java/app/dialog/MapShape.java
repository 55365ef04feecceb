/*
 * Draws an area on a MapFragment's GoogleMap: a marker at the centre plus either a circle or, for
 * type 1, a world-covering polygon whose hole marks the area. The byte constructor adds only the
 * marker and records the camera zoom; the int constructor calls it, then creates the shape and
 * stores it in delegate. remove and setCenterRadius cast delegate according to type, so type has
 * to stay as it was set at construction.
 */
package app.dialog;

import androidx.core.content.ContextCompat;

import app.filter2.FilterMode;
import app.init.ParcelHelper;
import app.maps.ViewFinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MapShape {
   public final MapFragment map;

   public final Marker shape;
   public double radius;
   public LatLng center;
   public int type; // 1 = polygon, otherwise circle
   public float zoom;
   /**
    * Holds a Polygon for type 1, otherwise the circle returned by addCircle.
    */
   public Object delegate;

   public MapShape(MapFragment map, double radius, LatLng center, byte baseOnly) {
      super();
      this.map = map;
      this.radius = radius;
      this.center = center;
      // The zoom is captured once from the camera at construction and is not updated afterwards
      // here.
      this.zoom = map.map.getCameraPosition().zoom;

      GoogleMap googleMap = map.map;

      MarkerOptions options = new MarkerOptions();

      // A null centre throws before anything is added to the map.
      LatLng center1 = this.center;
      if (center1 == null) {
         throw new IllegalArgumentException("latlng cannot be null - a position is required.");
      } else {
         options.position(center1);
         options.icon(ParcelHelper.getBitmapDescriptorFactory());
         Marker marker = googleMap.addMarker(options);
         shape = marker;
      }
   }

   public MapShape(MapFragment map, double radius, LatLng center, int type) {
      this(map, radius, center, (byte) 0);
      // type is assigned only after the byte constructor, which leaves it at 0.
      this.type = type;

      switch (type) {
         case 1: {
            GoogleMap googleMap = map.map;
            PolygonOptions options1 = new PolygonOptions();

            options1.strokeColor(ContextCompat.getColor(map.requireContext(), 2131099733));
            options1.fillColor(ContextCompat.getColor(map.requireContext(), 2131099732));

            // Twelve vertices trace the rectangle between latitudes ±85 and longitudes ±179.9,
            // with intermediate points along each edge.
            LatLng[] corners = {
                    new LatLng(85.0, 90.0),
                    new LatLng(85.0, 0.1),
                    new LatLng(85.0, -90.0),
                    new LatLng(85.0, -179.9),
                    new LatLng(0.0, -179.9),
                    new LatLng(-85.0, -179.9),
                    new LatLng(-85.0, -90.0),
                    new LatLng(-85.0, 0.1),
                    new LatLng(-85.0, 90.0),
                    new LatLng(-85.0, 179.9),
                    new LatLng(0.0, 179.9),
                    new LatLng(85.0, 179.9)
            };

            // Until setCenterRadius adds a hole, the fill covers this entire rectangle.
            options1.addAll(Arrays.asList(corners));

            // The area itself is the polygon's hole (setCenterRadius).
            delegate = googleMap.addPolygon(options1);
            break;
         }

         default: {
            GoogleMap googleMap = map.map;

            CircleOptions options = new CircleOptions();

            LatLng center2 = this.center;
            // The byte constructor has already rejected a null centre, so this check repeats it
            // for the circle options.
            if (center2 == null) {
               throw new NullPointerException("center must not be null.");
            }
            options.center(center2);
            // CircleOptions takes the radius in meters.
            options.radius(radius);
            options.strokeColor(ContextCompat.getColor(map.requireContext(), 2131099733));
            options.fillColor(ContextCompat.getColor(map.requireContext(), 2131099732));

            delegate = googleMap.addCircle(options);
            break;
         }
      }
   }

   /**
    * Type 1 removes the polygon, every other type the circle.
    */
   public final void remove() {
      // Only the shape held in delegate is removed; the marker in shape stays on the map.
      switch (type) {
         default: {
            ((Circle) this.delegate).remove();
            return;
         }

         case 1: {
            ((Polygon) this.delegate).remove();
            return;
         }
      }
   }

   /**
    * For type 1 the polygon's hole is rebuilt from center and radius. For other types the circle is
    * updated in place.
    */
   public final void setCenterRadius(LatLng center, double radius) {
      // Any type other than 1 treats delegate as a Circle.
      switch (type) {
         default: {
            Circle delegate = (Circle) this.delegate;
            delegate.setCenter(center);
            delegate.setRadius(radius);
            break;
         }

         case 1: {
            // The polygon's hole is replaced by 90 points around center at radius.
            List circlePoints = ViewFinder.circlePoints(center, radius, 90);
            ((Polygon) this.delegate).setHoles((List) Collections.singletonList(circlePoints));
            break;
         }
      }
   }
}
