package app.form2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.io.InputStream;

/**
 * Downloads a static map image for one coordinate off the main thread. Shows it in the owner's map
 * view, or a fallback image when nothing could be loaded.
 */
public final class StaticMapLoadTask extends AsyncTask<Void, Integer, Bitmap> {
    public final okhttp3.HttpUrl mapUrl;
    public final LocationFieldView owner;

        public StaticMapLoadTask(LocationFieldView owner, double latitude, double longitude, int width, int height) {
            this.owner = owner;
            okhttp3.HttpUrl url = null;

            try {
                Q3.m_2 parser = new Q3.m_2();
                parser.l(null, "http://maps.google.com/maps/api/staticmap");
                url = parser.c();
            } catch (IllegalArgumentException e) {
                ;
            }

            Q3.m_2 urlBuilder = url.i();
            urlBuilder.a("language", this.owner.language);
            urlBuilder.a("center", "" + latitude + "," + longitude);
            urlBuilder.a("zoom", String.valueOf(this.owner.mapZoom));
            // Width and height arrive already divided by mapScale, and scale is sent separately.
            // So 600x300 pixels at scale 2 requests 300x150.
            urlBuilder.a("size", width + "x" + height);
            urlBuilder.a("sensor", "true");
            urlBuilder.a("scale", String.valueOf(owner.mapScale));
            urlBuilder.a("key", "YOUR_GOOGLE_MAPS_API_KEY");
            this.mapUrl = urlBuilder.c();
        }

        @Override
        public final Bitmap doInBackground(Void[] params) {
            Bitmap bitmap = null;

            try {
                B.d requestBuilder = new B.d(3);
                okhttp3.HttpUrl url = this.mapUrl;
                if (url == null) {
                    throw new NullPointerException("url == null");
                }
                requestBuilder.c = url;
                // Every map request carries the cache policy built once in LocationFieldView's
                // static block.
                requestBuilder.i(LocationFieldView.cacheControl);
                P.b_2 request = requestBuilder.g();

                x5.y_2 imageLoader = HeliosMobile.getImageLoader();
                x5.F_2 body = FirebasePerfOkHttpClient.execute(x5.B_2.d(imageLoader, request)).t;

                InputStream inputStream = body.f().U();

                // The body is closed even when decoding throws. Any failure leaves bitmap null,
                // which onPostExecute turns into the fallback image.
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, new BitmapFactory.Options());
                } finally {
                    body.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            // A loaded map is stretched to fill the view; the fallback image is only centred.
            if(bitmap != null) {
                owner.mapView.setImageBitmap(bitmap);
                owner.mapView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                owner.mapView.setImageResource(2131230924);
                owner.mapView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            super.onPostExecute(bitmap);
        }
    }
