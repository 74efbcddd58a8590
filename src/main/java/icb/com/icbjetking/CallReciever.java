package icb.com.icbjetking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Reacts to phone state broadcasts by comparing the "state" extra with the TelephonyManager state
 * constants.
 */
public class CallReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //This code will execute when the phone has an incoming call
        // get the phone number 
        if(intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)){
            String callerNumber = intent.getStringExtra("incoming_number");
        }
        else if(intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE) || intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // This code will execute when the call is disconnected
            Log.e("CallDisconnected","YEP");
        }
    }

}
