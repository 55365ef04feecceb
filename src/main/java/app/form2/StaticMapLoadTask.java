/*
 * Fetches a static map image for one coordinate on a background thread and shows it in the owner's
 * map view. The constructor builds the request URL from the settings' static map address, adding
 * query parameters taken from the owner. doInBackground sends it through the app's OkHttp client
 * with LocationFieldView's shared cache policy and decodes the body. onPostExecute shows the
 * bitmap, or the fallback image when anything failed.
 */
package app.form2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.io.InputStream;

public final class StaticMapLoadTask extends AsyncTask<Void, Integer, Bitmap> {
    public final okhttp3.HttpUrl mapUrl;
    public final LocationFieldView owner;

        public StaticMapLoadTask(LocationFieldView owner, double latitude, double longitude, int width, int height) {
            this.owner = owner;
            okhttp3.HttpUrl url = null;

            try {
                url = okhttp3.HttpUrl.get(app.settings.AppSettings.getStaticMapUrl("http://maps.google.com/maps/api/staticmap"));
            } catch (IllegalArgumentException e) {
                ;
            }

            if (url == null) {
                this.mapUrl = null;
                return;
            }

            okhttp3.HttpUrl.Builder urlBuilder = url.newBuilder();
            urlBuilder.addQueryParameter("language", this.owner.language);
            // The center is the two doubles joined by a comma, e.g. 1.5,-2.25.
            urlBuilder.addQueryParameter("center", "" + latitude + "," + longitude);
            urlBuilder.addQueryParameter("zoom", String.valueOf(this.owner.mapZoom));
            urlBuilder.addQueryParameter("size", width + "x" + height);
            urlBuilder.addQueryParameter("sensor", "true");
            urlBuilder.addQueryParameter("scale", String.valueOf(owner.mapScale));
            urlBuilder.addQueryParameter("key", "YOUR_GOOGLE_MAPS_API_KEY");
            this.mapUrl = urlBuilder.build();
        }

        @Override
        public final Bitmap doInBackground(Void[] params) {
            Bitmap bitmap = null;

            try {
                okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                okhttp3.HttpUrl url = this.mapUrl;
                if (url == null) {
                    throw new NullPointerException("url == null");
                }
                requestBuilder.url(url);
                requestBuilder.cacheControl(LocationFieldView.cacheControl);
                okhttp3.Request request = requestBuilder.build();

                okhttp3.OkHttpClient imageLoader = HeliosMobile.getImageLoader();
                // Runs synchronously on the background thread through the Firebase Performance
                // wrapper, which records the call's timing.
                okhttp3.ResponseBody body = FirebasePerfOkHttpClient.execute(imageLoader.newCall(request)).body();

                InputStream inputStream = body.byteStream();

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
            if(bitmap != null) {
                owner.mapView.setImageBitmap(bitmap);
                // FIT_XY stretches the image over the whole view. The fallback keeps
                // CENTER_INSIDE, as refreshContent does.
                owner.mapView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                owner.mapView.setImageResource(2131230924);
                owner.mapView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            super.onPostExecute(bitmap);
        }
    }
