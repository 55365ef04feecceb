package app.dialog;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import errors.AppException;
import app.dispatch2.ActionDispatcher;
import app.helpers.RequestBodies;
import app.init.ParcelHelper;
import app.mapbinder.ICircleDelegate;
import app.mapbinder.ParcelCodec;
import app.mapbinder.PolygonDelegateStub;
import app.mapbinder.PolygonInterface;
import app.mapbinder.PolygonStub;
import app.mapmodel.CircleDelegate;
import app.mapmodel.CircleOptions;
import app.mapmodel.IdRef;
import app.mapmodel.MarkerOptions;
import app.mapmodel.PolygonDelegate;
import app.mapmodel.PolygonOptions;
import app.precondition.Preconditions;
import app.res.ResourceCompat;
import app.util.MapDelegateProxy;
import app.maps.ViewFinder;

import com.google.android.gms.internal.measurement.RemoteBinder;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps one map shape: a marker at the center, plus either a polygon (type 1) or a circle (any
 * other type) held in delegate.
 */
public final class MapShape {
   public final MapFragment map;

   public final IdRef shape;
   public double radius;
   public LatLng center;
   public int type; // 1 = polygon, otherwise circle
   public float zoom;
   /**
    * Holds a PolygonDelegate for type 1, otherwise the circle returned by addCircle.
    */
   public Object delegate;

   /**
    * Base constructor: reads the current camera zoom, then adds a marker at center. baseOnly only
    * selects this overload. A null center throws before any marker is added.
    */
   public MapShape(MapFragment map, double radius, LatLng center, byte baseOnly) {
      super();
      this.map = map;
      this.radius = radius;
      this.center = center;
      this.zoom = map.map.readCameraPosition().zoom;

      ActionDispatcher googleMap = map.map;

      MarkerOptions options = new MarkerOptions();

      LatLng center1 = this.center;
      if (center1 == null) {
         throw new IllegalArgumentException("latlng cannot be null - a position is required.");
      } else {
         options.position = center1;
         options.icon = ParcelHelper.getBitmapDescriptorFactory();
         IdRef marker = googleMap.addMarker(options);
         shape = marker;
      }
   }

   /**
    * Type 1 builds the polygon; every other value builds a circle with the given center and
    * radius.
    */
   public MapShape(MapFragment map, double radius, LatLng center, int type) {
      this(map, radius, center, (byte) 0);
      this.type = type;

      switch (type) {
         case 1: {
            ActionDispatcher googleMap = map.map;
            PolygonOptions options1 = new PolygonOptions();

            options1.strokeColor = ResourceCompat.getColor(map.requireContext(), 2131099733);
            options1.fillColor = ResourceCompat.getColor(map.requireContext(), 2131099732);

            // Twelve corners at latitude ±85 and longitude up to ±179.9 outline almost the whole
            // map. No corner lies on the 180th meridian.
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

            options1.points.addAll(Arrays.asList(corners));

            PolygonDelegate polygon;
            try {
               // Transaction code 10 sends the parcelled PolygonOptions to the map. The reply
               // carries the binder of the new polygon.
               RemoteBinder remoteMap = (MapDelegateProxy) googleMap.remoteMap;
               Parcel parcel = remoteMap.obtainParcel();
               ParcelCodec.writeParcelable(parcel, options1);
               Parcel reply = remoteMap.transactForReply(parcel, 10);
               IBinder binder = reply.readStrongBinder();
               int stubInit = PolygonDelegateStub.INIT;
               PolygonInterface polygonInterface;
               // A null binder still produces a PolygonDelegate, but one wrapping a null
               // interface.
               if (binder == null) {
                  polygonInterface = null;
               } else {
                  // In-process binders return their local PolygonInterface. Cross-process ones are
                  // wrapped in a PolygonStub proxy.
                  IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate");
                  polygonInterface = local instanceof PolygonInterface ? (PolygonInterface) local
                          : new PolygonStub(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate", 4);
               }
               // The reply is recycled only after the binder has been read from it.
               reply.recycle();
               polygon = new PolygonDelegate(polygonInterface);
            } catch (RemoteException e) {
               // RemoteException is rethrown unchecked as AppException.
               throw new AppException(e);
            }
            delegate = polygon;
            break;
         }

         default: {
            ActionDispatcher googleMap = map.map;

            CircleOptions options = new CircleOptions();

            LatLng center2 = this.center;
            Preconditions.checkNotNull(center2, "center must not be null.");
            options.center = center2;
            options.radius = radius;
            options.strokeColor = ResourceCompat.getColor(map.requireContext(), 2131099733);
            options.fillColor = ResourceCompat.getColor(map.requireContext(), 2131099732);

            delegate = googleMap.addCircle(options);
            break;
         }
      }
   }

   /**
    * Type 0 casts delegate to CircleDelegate, every other type to PolygonDelegate. Both send
    * transaction code 1 on the shape's binder.
    */
   public final void remove() {
      switch (type) {
         case 0: {
            CircleDelegate delegate = (CircleDelegate) this.delegate;
            try {
               RemoteBinder remote = (ICircleDelegate) delegate.remote;
               remote.transact(remote.obtainParcel(), 1);
               return;
            } catch (RemoteException e) {
               throw new AppException(e);
            }
         }

         case 1:
         default: {
            PolygonDelegate delegate1 = (PolygonDelegate) this.delegate;
            try {
               RemoteBinder remote = (PolygonStub) delegate1.remote;
               remote.transact(remote.obtainParcel(), 1);
               return;
            } catch (RemoteException e) {
               throw new AppException(e);
            }
         }
      }
   }

   /**
    * For type 0 the circle is updated in place. For other types the polygon path is rebuilt from
    * center and radius.
    */
   public final void setCenterRadius(LatLng center, double radius) {
      switch (type) {
         case 0: {
            CircleDelegate delegate = (CircleDelegate) this.delegate;
            delegate.setCenter(center);
            delegate.setRadius(radius);
            break;
         }

         case 1:
         default: {
            // The polygon path is replaced by 90 points around center at radius, sent with
            // transaction code 5.
            List circlePoints = RequestBodies.toList(ViewFinder.circlePoints(center, radius, 90));
            PolygonDelegate delegate1 = (PolygonDelegate) this.delegate;
            try {
               PolygonStub stub = (PolygonStub) delegate1.remote;
               Parcel parcel = stub.obtainParcel();
               parcel.writeList(circlePoints);
               stub.transact(parcel, 5);
            } catch (RemoteException e) {
               throw new AppException(e);
            }
            break;
         }
      }
   }
}
