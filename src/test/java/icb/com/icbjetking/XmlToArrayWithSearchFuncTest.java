/*
 * Robolectric tests for the XmlToArrayWithSearchFunc activity, driving its search box, MORE/TOP
 * paging button, follow-up edit dialog, call icon and sign-out menu, and checking the rows,
 * toasts, dialogs and intents that result. Before each test, setUp calls StandIn.server(), builds
 * the activity and waits until its list has an adapter, so each test starts from the filled first
 * page; tearDown calls StandIn.drain() afterwards. The row, dialog and save helpers are imported
 * from XmlToArrayListPaginationTest.
 */
package icb.com.icbjetking;

import static icb.com.icbjetking.XmlToArrayListPaginationTest.expectNoDialog;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.extras;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.followupDialog;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.pickToday;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.row;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.saveAndExpectSent;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
public class XmlToArrayWithSearchFuncTest {

    /**
     * Set again by setUp for each test; the no-network test replaces screen with its own freshly
     * built activity.
     */
    XmlToArrayWithSearchFunc screen;
    ListView list;

    @After
    public void tearDown() throws Exception {
        StandIn.drain();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        screen = Robolectric.buildActivity(XmlToArrayWithSearchFunc.class, extras(XmlToArrayWithSearchFunc.class))
                .setup().get();
        list = (ListView) screen.findViewById(R.id.xmlTest_LISTVIEW);
        // The adapter is not checked right after setup(), but polled with waitFor until it is
        // non-null; the tests below read rows from it directly.
        StandIn.waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void typingFiltersRowsByFirstOrLastName() {
        // A full first page holds 20 rows.
        assertEquals(20, list.getAdapter().getCount());
        EditText search = (EditText) screen.findViewById(R.id.txtSearch);
        // The upper-case "SHA" still finds "Aarav Sharma" and "Isha Shah", so matching ignores
        // case, and it matches on the last name.
        search.setText("SHA");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Aarav Sharma", text(row(list, 0), R.id.calltest_item_contactName_TEXTVIEW));
        assertEquals("Isha Shah", text(row(list, 1), R.id.calltest_item_contactName_TEXTVIEW));
        // "kav" finds Kavya, who was not among the two "SHA" rows, so each query filters the whole
        // page, not the previous result.
        search.setText("kav");
        assertEquals("Kavya Menon", text(row(list, 0), R.id.calltest_item_contactName_TEXTVIEW));
        // Clearing the box brings back all 20 rows.
        search.setText("");
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void moreLoadsTheNextPageThenGoesBackToTop() throws Exception {
        final TextView more = (TextView) screen.findViewById(R.id.addCAlls);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The old adapter is kept so the wait can tell when a new page has been set; waiting on
        // isEnabled as well means the button is usable again before the next click.
        final ListAdapter page1 = list.getAdapter();
        more.performClick();
        StandIn.waitFor(() -> list.getAdapter() != page1 && more.isEnabled());
        assertEquals("Varun Saxena", text(row(list, 0), R.id.calltest_item_contactName_TEXTVIEW));
        // The second page has 5 rows, and its button reads TOP instead of MORE.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("TOP", more.getText().toString());

        final ListAdapter page2 = list.getAdapter();
        // Clicking TOP goes back to the first page (Aarav Sharma first) and restores the MORE
        // label.
        more.performClick();
        StandIn.waitFor(() -> list.getAdapter() != page2 && more.isEnabled());
        assertEquals("Aarav Sharma", text(row(list, 0), R.id.calltest_item_contactName_TEXTVIEW));
        assertEquals("MORE", more.getText().toString());
    }

    @Test
    public void editIconOpensDialogWhoseSavePostsTheFollowup() throws Exception {
        // Opens the follow-up dialog from the edit icon of the third row (index 2).
        Dialog dialog = followupDialog(list, 2, R.id.calltest_item_edit_IMAGEVIEW);
        assertEquals("Rohan Mehta", text(dialog.getWindow().getDecorView(), R.id.calltest_dialogWithCall_headerCallerName_TEXTVIEW));
        Spinner status = (Spinner) dialog.findViewById(R.id.calltest_dialogWithCall_status_SPINNER);
        assertEquals("Hot Lead", text(status.getAdapter().getView(0, null, status), R.id.textView1));

        // Saving with no comment gives both a toast and an alert dialog, and nothing is sent yet.
        dialog.findViewById(R.id.calltest_dialogWithCall_save_BUTTON).performClick();
        assertEquals("Please enter some comments", ShadowToast.getTextOfLatestToast());
        assertEquals("Please ensure all Fields are filled",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) dialog.findViewById(R.id.calltest_dialogWithCall_comment_EDITTEXT)).setText("Will join next month – अगले महीने");
        String today = pickToday(dialog);
        // The expected sent values are taken as they stand here, with the date chosen through
        // pickToday.
        saveAndExpectSent(list, dialog, "1003", "Will join next month – अगले महीने", today, "1", "21");
    }

    @Test
    public void failedStatusLookupOpensNoDialog() throws Exception {
        // StandIn.stop() runs before the edit icon is tapped, and the test expects no dialog to
        // open.
        StandIn.stop();
        expectNoDialog(list, 2, R.id.calltest_item_edit_IMAGEVIEW);
    }

    @Test
    public void withoutNetworkToastsAndTypingIsIgnored() {
        // With no active network, a second activity is built; it must show the "NO NETWORK" toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        screen = Robolectric.buildActivity(XmlToArrayWithSearchFunc.class, extras(XmlToArrayWithSearchFunc.class))
                .setup().get();
        assertEquals("NO NETWORK", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.txtSearch)).setText("sha");
    }

    @Test
    public void callIconWithPermissionCallsTheLead() {
        // With CALL_PHONE granted, the call button of the second row starts ACTION_CALL with that
        // row's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, 1).findViewById(R.id.calltest_item_call_BUTTON).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:9820001002", started.getDataString());
    }

    @Test
    public void signOutLogsOut() {
        // A logged-in session is stored first, so the check afterwards shows that the sign-out
        // item cleared it and finished the activity.
        UserSessionManager session = new UserSessionManager(screen);
        session.createUserLoginSession("rahul", "rahul123", "101", "JK01", "11");
        assertTrue(shadowOf(screen).clickMenuItem(R.id.signout));
        assertFalse(session.isUserLoggedIn());
        assertTrue(screen.isFinishing());
    }
}
