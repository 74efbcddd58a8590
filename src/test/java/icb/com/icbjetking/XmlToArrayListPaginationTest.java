/*
 * Tests XmlToArrayListPagination against the CenterServer that StandIn starts, using the extras a
 * login passes. It covers the first page of twenty leads, paging with MORE and prev, and the
 * follow-up dialog opened from a row's edit or call icon. It also covers saving a follow-up and
 * its validation, calling a lead, signing out and the offline case. setUp starts the server and
 * tearDown drains queued AsyncTasks. Background results are awaited by polling the main looper
 * through StandIn.waitFor. Several checks count entries in the server's received list to prove how
 * many requests were sent. The static helpers are shared with XmlToArrayListMainActivityTest.
 */
package icb.com.icbjetking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CenterServer;

@RunWith(RobolectricTestRunner.class)
public class XmlToArrayListPaginationTest {

    /**
     * Set by open() for each test, along with list.
     */
    XmlToArrayListPagination screen;
    ListView list;

    @After
    public void tearDown() throws Exception {
        StandIn.drain();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.server();
    }

    /**
     * The extras a logged-in session hands the list screen. It is static so that other tests can
     * build the same intent.
     */
    static Intent extras(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("BoardId", "101")
                .putExtra("CenterCode", "JK01").putExtra("userid", "11").putExtra("followupBy", "rahul");
    }

    private void open() throws Exception {
        open(Robolectric.buildActivity(XmlToArrayListPagination.class, extras(XmlToArrayListPagination.class)));
    }

    /**
     * Taking an unstarted controller lets a test change fields of the activity before setup
     * creates it, as failedStatusOrHistoryLookupOpensNoDialog does. It then waits for the first
     * adapter, which arrives only after the page's background load.
     */
    private void open(ActivityController<XmlToArrayListPagination> built) throws Exception {
        screen = built.setup().get();
        list = (ListView) screen.findViewById(R.id.xmlTest_LISTVIEW);
        StandIn.waitFor(() -> list.getAdapter() != null);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a child of the ListView. This
     * works even when the list has never been laid out.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the badge background was created from. Tests compare it
     * with the red, green and orange drawables.
     */
    static int badge(View row) {
        return shadowOf(row.findViewById(R.id.calltest_item_callNotification_background_LINEARLAYOUT).getBackground())
                .getCreatedFromResId();
    }

    @Test
    public void listShowsFirstPageOfTheBoardsLeads() throws Exception {
        open();
        assertEquals("Lead Followup List", text(screen.getWindow().getDecorView(), R.id.txtActionTitle));
        assertEquals("Center Code: JK01", text(screen.getWindow().getDecorView(), R.id.txtActionCenterCode));
        assertEquals(20, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Aarav Sharma", text(first, R.id.calltest_item_contactName_TEXTVIEW));
        // The pattern accepts any run of non-word characters between label and date. Line breaks,
        // colons or spaces in the label's layout therefore do not matter.
        assertTrue(text(first, R.id.calltest_item_nextFollowUp_TEXTVIEW).matches("To Call On\\W+2020-03-15"));
        assertTrue(text(first, R.id.calltest_item_lastFollowUp_TEXTVIEW).matches("Last Called\\W+2026-01-01"));
        assertEquals("4", text(first, R.id.calltest_item_callNotification_TEXTVIEW));
        assertEquals(R.drawable.circle_bg_red_calltest_notfication_count, badge(first));
        assertEquals(R.drawable.circle_bg_green_calltest_notfication_count, badge(row(list, 1)));
        // The status and sub-status choices are loaded along with the page, and three of each are
        // expected.
        assertEquals(3, screen.displayName.length);
        assertEquals(3, screen.subStatus_type.length);
    }

    @Test
    public void statusDownloadsDoNotHoldUpTheScreen() throws Exception {
        // A second thread holds the server's monitor from before setup until setup returns. If
        // setup took more than the ten-second wait, the await times out and stalledOut records
        // that the screen was held up.
        final CenterServer server = StandIn.server();
        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final boolean[] stalledOut = new boolean[1];
        Thread stall = new Thread(() -> {
            synchronized (server) {
                held.countDown();
                try {
                    stalledOut[0] = !release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        stall.start();
        // Waiting on held makes sure the monitor is taken before the activity is built.
        held.await();
        ActivityController<XmlToArrayListPagination> built =
                Robolectric.buildActivity(XmlToArrayListPagination.class, extras(XmlToArrayListPagination.class)).setup();
        release.countDown();
        stall.join();
        assertFalse("the screen waited for the stalled server", stalledOut[0]);
        list = (ListView) built.get().findViewById(R.id.xmlTest_LISTVIEW);
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void firstPageWithNoLeadsOrNoServerIsAskedOnce() throws Exception {
        // Requests received before this test are counted, so that only the new ones are examined
        // below.
        int requests = StandIn.server().received.size();
        open(Robolectric.buildActivity(XmlToArrayListPagination.class,
                extras(XmlToArrayListPagination.class).putExtra("userid", "99")));
        StandIn.drain();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.calltest_more_layout_RELATIVELAYOUT).getVisibility());
        // Exactly one getFollowupLeads request may follow, so an empty first page must not cause a
        // retry or a second page load.
        int pages = 0;
        for (Map<String, String> p : StandIn.server().received.subList(requests, StandIn.server().received.size())) {
            pages += "getFollowupLeads".equals(p.get("action")) ? 1 : 0;
        }
        assertEquals(1, pages);
        // An empty page shows no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // With the server stopped, the screen must show the timeout toast exactly once, since no
        // toast was shown earlier in this test.
        StandIn.stop();
        open();
        StandIn.drain();
        assertEquals("Connection Timed Out \n Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void moreAndPrevMoveBetweenPages() throws Exception {
        open();
        View moreLayout = screen.findViewById(R.id.calltest_more_layout_RELATIVELAYOUT);
        View prevLayout = screen.findViewById(R.id.calltest_prev_layout_RELATIVELAYOUT);
        final TextView more = (TextView) screen.findViewById(R.id.addCAlls_more);
        assertEquals(View.VISIBLE, moreLayout.getVisibility());
        assertEquals(View.GONE, prevLayout.getVisibility());

        final ListAdapter page1 = list.getAdapter();
        more.performClick();
        // Paging replaces the adapter with a new instance. Also waiting for MORE to be enabled
        // again makes sure the click's handling has ended.
        StandIn.waitFor(() -> list.getAdapter() != page1 && more.isEnabled());
        // The second page shows five rows, its button reads TOP and the prev control becomes
        // visible.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Varun Saxena", text(row(list, 0), R.id.calltest_item_contactName_TEXTVIEW));
        assertEquals("TOP", more.getText().toString());
        assertEquals(View.VISIBLE, prevLayout.getVisibility());

        final ListAdapter page2 = list.getAdapter();
        screen.findViewById(R.id.addCAlls_prev).performClick();
        StandIn.waitFor(() -> list.getAdapter() != page2 && more.isEnabled());
        // Going back shows the first page again, with the label MORE and prev hidden.
        assertEquals("Aarav Sharma", text(row(list, 0), R.id.calltest_item_contactName_TEXTVIEW));
        assertEquals("MORE", more.getText().toString());
        assertEquals(View.GONE, prevLayout.getVisibility());
    }

    /** Clicks a row's icon and waits for the follow-up dialog that it opens. */
    static Dialog followupDialog(ListView list, int i, int icon) throws Exception {
        // Only a dialog newer than this one counts. The type check skips any dialog of another
        // kind shown while the lookups run.
        final Dialog before = ShadowDialog.getLatestDialog();
        row(list, i).findViewById(icon).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void editIconOpensDialogWithLastFollowupsAndStatuses() throws Exception {
        open();
        Dialog dialog = followupDialog(list, 0, R.id.calltest_item_edit_IMAGEVIEW);
        assertEquals("Aarav Sharma", text(dialog.getWindow().getDecorView(), R.id.calltest_dialogWithCall_headerCallerName_TEXTVIEW));
        ListView history = (ListView) dialog.findViewById(R.id.calltest_dialogWithCall_followuplist_LISTVIEW);
        // Three past follow-ups are expected, and row 0 holds the newest one.
        assertEquals(3, history.getAdapter().getCount());
        View newest = row(history, 0);
        assertEquals("By rahul", text(newest, R.id.calltest_followuplist_names_TEXTVIEW));
        assertEquals("Demo class booked", text(newest, R.id.calltest_followuplist_msg_TEXTVIEW));
        assertEquals("2026-03-20", text(newest, R.id.calltest_followuplist_dates_TEXTVIEW));
        // The status note stays hidden while a history list is shown. For row 3 below, the reverse
        // is expected: the note is shown and the list is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.calltest_dialogWithCall_followupliststatus_TEXTVIEW).getVisibility());
        Spinner status = (Spinner) dialog.findViewById(R.id.calltest_dialogWithCall_status_SPINNER);
        Spinner subStatus = (Spinner) dialog.findViewById(R.id.calltest_dialogWithCall_subStatus_SPINNER);
        // Spinner entries are read by building item views from the spinners' adapters at fixed
        // positions.
        assertEquals("Warm Lead", text(status.getAdapter().getView(1, null, status), R.id.textView1));
        assertEquals("Call Back Later", text(subStatus.getAdapter().getView(2, null, subStatus), R.id.textView1));
        dialog.dismiss();

        dialog = followupDialog(list, 3, R.id.calltest_item_call_BUTTON);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.calltest_dialogWithCall_followupliststatus_TEXTVIEW).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.calltest_dialogWithCall_followuplist_LISTVIEW).getVisibility());
    }

    /** Clicks a row's icon whose lookups fail, and checks that it tells so and opens no follow-up dialog. */
    static void expectNoDialog(ListView list, int i, int icon) throws Exception {
        // Waits for a new toast instead of a dialog. It then drains queued tasks, so a dialog that
        // might follow has had its chance before the check that none is open.
        final int toasts = ShadowToast.shownToastCount();
        row(list, i).findViewById(icon).performClick();
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        StandIn.drain();
        assertEquals("Connection Timed Out \n Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    }

    @Test
    public void failedStatusOrHistoryLookupOpensNoDialog() throws Exception {
        ActivityController<XmlToArrayListPagination> built =
                Robolectric.buildActivity(XmlToArrayListPagination.class, extras(XmlToArrayListPagination.class));
        // Both status lookups are pointed at an address where no server is expected to answer,
        // while the lead list still uses the running server. The fields are set before open(built)
        // creates the activity.
        built.get().getStatusXMLURL = "http://localhost:1/";
        built.get().getSubStatusXMLURL = "http://localhost:1/";
        open(built);
        expectNoDialog(list, 0, R.id.calltest_item_edit_IMAGEVIEW);

        open();
        // Opening and dismissing a dialog on a fresh screen first proves its lookups succeed.
        // After the server is stopped, the lookups behind row 3's call button must fail with a
        // toast.
        followupDialog(list, 0, R.id.calltest_item_edit_IMAGEVIEW).dismiss();
        StandIn.stop();
        expectNoDialog(list, 3, R.id.calltest_item_call_BUTTON);
    }

    /** Picks today in the follow-up date's picker, as a person taps it. */
    static String pickToday(Dialog dialog) {
        View date = dialog.findViewById(R.id.calltest_dialogWithCall_folowUp_EDITTEXT);
        // A bare ACTION_UP touch event is sent instead of a click to open the picker. Its positive
        // button keeps the picker's preset date, which the return value takes to be the current
        // date in yyyy-MM-dd.
        date.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Clicks Save, waits for the list's reload, and checks what the stand-in received. */
    static void saveAndExpectSent(final ListView list, Dialog dialog, String inquiryId, String remark, String date,
                                  String status, String reason) throws Exception {
        // A save is followed by a reload, which shows as a new adapter instance. Only after that
        // is the last doFollowupLeads request checked, field by field, under the field names as
        // the server received them.
        final ListAdapter before = list.getAdapter();
        dialog.findViewById(R.id.calltest_dialogWithCall_save_BUTTON).performClick();
        StandIn.waitFor(() -> list.getAdapter() != before);
        Map<String, String> sent = StandIn.last("doFollowupLeads");
        assertEquals(inquiryId, sent.get("OInquiryID"));
        assertEquals("rahul", sent.get("FollowupBy"));
        assertEquals(remark, sent.get("Remark"));
        assertEquals(date, sent.get("FollowupNextTIme"));
        assertEquals(status, sent.get("FollwupStatus"));
        assertEquals(reason, sent.get("FollwupReason"));
        assertEquals("SAVED SUCCESSFULL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresFollowupAndReloadsFirstPage() throws Exception {
        open();
        final String count = text(row(list, 1), R.id.calltest_item_callNotification_TEXTVIEW);
        Dialog dialog = followupDialog(list, 1, R.id.calltest_item_edit_IMAGEVIEW);
        ((EditText) dialog.findViewById(R.id.calltest_dialogWithCall_comment_EDITTEXT)).setText("Fees sent – फ़ीस भेजी");
        String today = pickToday(dialog);
        ((Spinner) dialog.findViewById(R.id.calltest_dialogWithCall_status_SPINNER)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.calltest_dialogWithCall_subStatus_SPINNER)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1's inquiry id, the typed remark, today's date and the values for the chosen status
        // and sub-status positions must all arrive at the server.
        saveAndExpectSent(list, dialog, "1002", "Fees sent – फ़ीस भेजी", today, "2", "23");
        View saved = row(list, 1);
        // After the reload, row 1's count is one higher, its next date ends with today and its
        // badge turns orange.
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), text(saved, R.id.calltest_item_callNotification_TEXTVIEW));
        assertTrue(text(saved, R.id.calltest_item_nextFollowUp_TEXTVIEW).endsWith(today));
        assertEquals(R.drawable.circle_bg_orange_calltest_notfication_count, badge(saved));
    }

    @Test
    public void emptyFieldsAreRefusedAndClearEmptiesThem() throws Exception {
        open();
        Dialog dialog = followupDialog(list, 2, R.id.calltest_item_edit_IMAGEVIEW);
        EditText comment = (EditText) dialog.findViewById(R.id.calltest_dialogWithCall_comment_EDITTEXT);
        EditText date = (EditText) dialog.findViewById(R.id.calltest_dialogWithCall_folowUp_EDITTEXT);
        // Requests are counted before the two refused saves, so that the later comparison shows
        // neither sent anything.
        int requests = StandIn.server().received.size();

        dialog.findViewById(R.id.calltest_dialogWithCall_save_BUTTON).performClick();
        assertEquals("Please enter some comments", ShadowToast.getTextOfLatestToast());
        // An empty comment is refused with both a toast and an alert.
        assertEquals("Please ensure all Fields are filled",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        comment.setText("Call back");
        dialog.findViewById(R.id.calltest_dialogWithCall_save_BUTTON).performClick();
        assertEquals("Please enter Followp Date", ShadowToast.getTextOfLatestToast());
        // Idling runs any work the click posted before the requests are counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, StandIn.server().received.size());

        pickToday(dialog);
        // Clear empties both fields, even after a date was picked.
        dialog.findViewById(R.id.calltest_dialogWithCall_clear_BUTTON).performClick();
        assertEquals("", comment.getText().toString());
        assertEquals("", date.getText().toString());
    }

    @Test
    public void callButtonAsksPermissionThenCallsTheLead() throws Exception {
        open();
        Dialog dialog = followupDialog(list, 0, R.id.calltest_item_call_BUTTON);
        View call = dialog.findViewById(R.id.calltest_dialogWithCall_callButton_RELATIVELAYOUT);
        // Without CALL_PHONE, the click asks for that permission and must not start an
        // ACTION_CALL.
        call.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(screen).getNextStartedActivity().getAction()));

        // Once the permission is granted, the same click starts ACTION_CALL with a tel: URI for
        // row 0's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:9820001001", started.getDataString());
    }

    @Test
    public void signOutMarksSessionLoggedOutAndOpensLogin() throws Exception {
        open();
        UserSessionManager session = new UserSessionManager(screen);
        // A logged-in session is created first, so signing out has a session to mark as logged
        // out. The LoginActivity intent is then read from the application's started activities.
        session.createUserLoginSession("rahul", "rahul123", "101", "JK01", "11");
        assertTrue(shadowOf(screen).clickMenuItem(R.id.signout));
        assertFalse(session.isUserLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutNetworkToastsAndAsksNothing() throws Exception {
        // The active network is cleared before the screen is set up. The screen must show NO
        // NETWORK and send no request, which the unchanged request count proves.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        int requests = StandIn.server().received.size();
        screen = Robolectric.buildActivity(XmlToArrayListPagination.class, extras(XmlToArrayListPagination.class))
                .setup().get();
        // Idling runs work posted during setup, so a toast posted later than setup is still seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NO NETWORK", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StandIn.server().received.size());
    }
}
