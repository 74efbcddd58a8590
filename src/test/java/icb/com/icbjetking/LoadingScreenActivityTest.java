/*
 * Drives LoadingScreenActivity through Robolectric and checks which screen its splash thread
 * opens. Without a stored session it opens LoginActivity. With a session it opens
 * XmlToArrayListPagination, with the session's values as extras. If the activity is closed before
 * the wait ends, it opens nothing. Each case joins splashThread and then idles the main looper, so
 * that work the thread posted has run before the started intent is read.
 */
package icb.com.icbjetking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenActivityTest {

    /**
     * Waits up to ten seconds for the splash thread, runs what it posted to the main looper, and
     * returns the next intent the activity started, or null.
     */
    private Intent splashThenNext() throws InterruptedException {
        ActivityController<LoadingScreenActivity> splash =
                Robolectric.buildActivity(LoadingScreenActivity.class).setup();
        splash.get().splashThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void withoutSessionOpensLogin() throws InterruptedException {
        Intent next = splashThenNext();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheWaitEndsOpensNothing() throws InterruptedException {
        ActivityController<LoadingScreenActivity> splash =
                Robolectric.buildActivity(LoadingScreenActivity.class).setup();
        // The activity is finished and destroyed before the thread's wait ends, so whatever the
        // thread does afterwards must start no activity.
        splash.get().finish();
        splash.pause().stop().destroy();
        splash.get().splashThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void withSessionOpensLeadListWithStoredExtras() throws InterruptedException {
        // The session is stored through UserSessionManager before the activity is built, so the
        // splash already finds a logged-in user.
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession("rahul", "rahul123", "101", "JK01", "11");
        Intent next = splashThenNext();
        assertEquals(XmlToArrayListPagination.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("BoardId"));
        assertEquals("11", next.getStringExtra("userid"));
        assertEquals("rahul", next.getStringExtra("followupBy"));
        assertEquals("JK01", next.getStringExtra("CenterCode"));
    }
}
