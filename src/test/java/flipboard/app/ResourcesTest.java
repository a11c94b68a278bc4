package flipboard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resource pipeline: a raw id that the code uses resolves to its named resource, its value kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void rawIdResolvesToNamedResource() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // AccountSelectionEmailActivity$$ViewBinder reads the full name's maximum length by this raw id
        assertEquals(2131492883, R.integer.max_full_name_length);
        assertEquals("flipboard.app:integer/max_full_name_length", res.getResourceName(2131492883));
        assertTrue(res.getInteger(2131492883) > 0);
    }
}
