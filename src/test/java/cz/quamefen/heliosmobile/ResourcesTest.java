/*
 * Checks that the app's own string resources load in the test runtime by reading its app_name.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesComeFromTheAaptApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Mobile client", context.getString(R.string.app_name));
    }
}
