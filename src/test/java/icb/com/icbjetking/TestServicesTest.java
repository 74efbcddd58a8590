/*
 * Checks that TestServices is declared in the manifest, since getServiceInfo throws when no such
 * component is found. It also checks that binding to the service returns no binder.
 */
package icb.com.icbjetking;

import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestServicesTest {

    @Test
    public void declaredAndBindsNoBinder() throws Exception {
        RuntimeEnvironment.getApplication().getPackageManager()
                .getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), TestServices.class), 0);
        assertNull(Robolectric.setupService(TestServices.class).onBind(new Intent()));
    }
}
