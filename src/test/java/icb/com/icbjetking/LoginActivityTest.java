/*
 * Exercises LoginActivity against the CenterServer that StandIn starts. A valid login with one
 * board stores the session without the password, finishes the screen, opens
 * XmlToArrayListPagination and sends a getNotification request. Refused, empty, unreachable and
 * offline logins each show a "Login Failure!" alert and store nothing. Two back presses lead to an
 * exit dialog. setUp starts the server before building the activity. tearDown drains queued
 * AsyncTasks, so that one test's background work cannot land in the next.
 */
package icb.com.icbjetking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    LoginActivity login;

    @After
    public void tearDown() throws Exception {
        StandIn.drain();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields, clicks login and waits until the latest alert differs from the one
     * recorded before. Comparing by reference lets one test call this several times in a row. It
     * then checks the title and returns the message.
     */
    private String alertAfterLogin(String user, String password) throws Exception {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login Failure!", shadowOf(alert).getTitle().toString());
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void oneBoardStoresSessionOpensLeadListAndAsksNotifications() throws Exception {
        ((EditText) login.findViewById(R.id.txtUsername)).setText("rahul");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("rahul123");
        login.findViewById(R.id.btnLogin).performClick();
        // The wait ends when the server has received a getNotification request carrying UserID 11.
        // That request is the last sign of the login flow that this test checks.
        StandIn.waitFor(() -> StandIn.last("getNotification") != null
                && "11".equals(StandIn.last("getNotification").get("UserID")));

        HashMap<String, String> user = new UserSessionManager(login).getUserDetails();
        assertEquals("rahul", user.get(UserSessionManager.KEY_USERNAME));
        // The password was typed in but must not be kept in the session.
        assertEquals(null, user.get(UserSessionManager.KEY_PASSWORD));
        assertEquals("101", user.get(UserSessionManager.KEY_CODE));
        assertEquals("JK01", user.get(UserSessionManager.KEY_CENTER_CODE));
        assertEquals("11", user.get(UserSessionManager.KEY_USERID));
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(XmlToArrayListPagination.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("BoardId"));
        assertEquals("JK01", next.getStringExtra("CenterCode"));
        assertEquals("11", next.getStringExtra("userid"));
        assertEquals("rahul", next.getStringExtra("followupBy"));
    }

    @Test
    public void refusedLoginsSayWhyAndStoreNoSession() throws Exception {
        assertEquals("Multiple Centers Found.", alertAfterLogin("meena", "meena123"));
        assertEquals("Your Username Or Password Or Code Is Invalid", alertAfterLogin("rahul", "wrong"));
        assertEquals("Your Username Or Password Or Code Is Invalid", alertAfterLogin("suresh", "suresh123"));
        assertEquals("Please Enter Your Username", alertAfterLogin("", "rahul123"));
        assertEquals("Please Enter Your Password", alertAfterLogin("rahul", ""));
        // Stopping the server makes the next request fail to connect, which must be reported as a
        // timeout. A later call to StandIn.server() starts a new server.
        StandIn.stop();
        assertEquals("Connection Timed Out \n Try Again", alertAfterLogin("rahul", "rahul123"));
        // Clearing the active network makes the next attempt expect the offline message instead of
        // the timeout.
        shadowOf((ConnectivityManager) login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("No Internet Connection. Please reconnect and try again.", alertAfterLogin("rahul", "rahul123"));
        // After every refused attempt, no session may be stored and no activity may have been
        // started.
        assertFalse(new UserSessionManager(login).isUserLoggedIn());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backTwiceAsksToExit() {
        // The first back press only shows a toast; the second opens the confirmation dialog. Its
        // positive button finishes the activity once the main looper has run.
        login.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        login.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }
}
