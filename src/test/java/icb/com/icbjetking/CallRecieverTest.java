/*
 * Checks that CallReciever is registered for phone-state broadcasts and that, of the three call
 * states, only idle and off-hook make it write a log under the CallDisconnected tag. Each case
 * delivers one broadcast to a new receiver and counts the logs of that delivery alone.
 */
package icb.com.icbjetking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallRecieverTest {

    /**
     * Clearing the shadow log first keeps log lines from earlier cases out of the count. The
     * receiver is called directly, so this returns the number of CallDisconnected lines written
     * for this one state.
     */
    private int disconnectedLogsAfter(String state) {
        ShadowLog.clear();
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", "9820001001");
        new CallReciever().onReceive(RuntimeEnvironment.getApplication(), intent);
        return ShadowLog.getLogsForTag("CallDisconnected").size();
    }

    @Test
    public void registeredForPhoneStateAndLogsOnlyDisconnections() {
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent("android.intent.action.PHONE_STATE"), 0);
        // Only the first matching receiver is compared, so CallReciever must come first among the
        // receivers for this action.
        assertEquals(CallReciever.class.getName(), receivers.get(0).activityInfo.name);
        assertEquals(1, disconnectedLogsAfter(TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(1, disconnectedLogsAfter(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertEquals(0, disconnectedLogsAfter(TelephonyManager.EXTRA_STATE_RINGING));
    }
}
