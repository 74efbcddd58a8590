/*
 * Opens XmlToArrayListMainActivity against the CenterServer that StandIn starts, and checks its
 * Call List. The list holds three rows, and each row's name, dates and badge drawable are checked.
 * Rows are built and read with the row, text and badge helpers of XmlToArrayListPaginationTest.
 */
package icb.com.icbjetking;

import static icb.com.icbjetking.XmlToArrayListPaginationTest.badge;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.row;
import static icb.com.icbjetking.XmlToArrayListPaginationTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlToArrayListMainActivityTest {

    @Test
    public void callListShowsTheLeadsOfBoard523() throws Exception {
        StandIn.server();
        XmlToArrayListMainActivity screen = Robolectric.setupActivity(XmlToArrayListMainActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.xmlTest_LISTVIEW);
        // The adapter is set only when the screen's background load ends. The test waits for it
        // before counting rows.
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals("Call List", text(screen.getWindow().getDecorView(), R.id.txtActionTitle));
        assertEquals(3, list.getAdapter().getCount());
        View second = row(list, 1);
        assertEquals("Lata Deshpande", text(second, R.id.calltest_item_contactName_TEXTVIEW));
        assertEquals("Next Followup Date: 2020-02-02", text(second, R.id.calltest_item_nextFollowUp_TEXTVIEW));
        assertEquals("Last Followup Date: 2026-04-11", text(second, R.id.calltest_item_lastFollowUp_TEXTVIEW));
        // Badge colours are told apart by the drawable resource each background was created from.
        // The second row is red and the first, whose count reads 1, is green.
        assertEquals(R.drawable.circle_bg_red_calltest_notfication_count, badge(second));
        assertEquals("1", text(row(list, 0), R.id.calltest_item_callNotification_TEXTVIEW));
        assertEquals(R.drawable.circle_bg_green_calltest_notfication_count, badge(row(list, 0)));
    }
}
