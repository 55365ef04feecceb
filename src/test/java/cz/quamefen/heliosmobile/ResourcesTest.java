package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The app's Application starts once per process (its locale manager refuses a second start), and
// Robolectric keeps statics between test classes: AppStartTest alone starts it.
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void appResourcesComeFromTheAaptApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Mobilní klient", context.getString(R.string.app_name));
    }
}
