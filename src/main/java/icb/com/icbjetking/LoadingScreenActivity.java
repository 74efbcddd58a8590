/*
 * Shows a full-screen splash layout, waits on a background thread, then opens the list screen if
 * the stored session says the user is logged in, or the login screen otherwise. onCreate sets up
 * the window and starts the wait thread. After the wait, the thread reads the session, starts the
 * next activity with the stored user details as extras, and finishes this one. onDestroy
 * interrupts the thread while the activity is finishing, which ends the wait without opening any
 * screen. loginCheck and the LoginCheck task route the same way without the delay and with fewer
 * extras, but nothing in this file calls them.
 */
package icb.com.icbjetking;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

public class LoadingScreenActivity extends Activity {

    private static int SPLASH_TIME_OUT = 5000;

    String regId=null;
    Thread splashThread;
    public String xml;

    // Session Manager Class
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        // The title removal and the fullscreen flag both come before setContentView, because
        // window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading_screen);

        // Session class instance
        session = new UserSessionManager(getApplicationContext());

        startSplashWait();


    }


    public void loginCheck()
    {
        // Session class instance
        UserSessionManager session = new UserSessionManager(getApplicationContext());

        if(session.isUserLoggedIn())
        {
            HashMap<String, String> user = session.getUserDetails();
            String board = user.get("code");
            String name = user.get("username");
            Log.d("loginCheckBoard", board);
            // This path sends only the board under "BoardId" and the user name under "followupBy".
            // Unlike the splash thread, it passes no userid or CenterCode.
            Intent i = new Intent(getApplicationContext(), XmlToArrayListPagination.class);
            i.putExtra("BoardId", board);
            i.putExtra("followupBy", name);
            startActivity(i);
            finish();
        }
        else
        {

            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    public class LoginCheck extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                loginCheck();
            }
            catch(Exception e)
            {
                Log.e("whileLoginChk", e.getMessage());
            }
            return null;
        }
    }


    private void startSplashWait() {

        // Waits on the splash screen, then opens the list or the login screen
        splashThread = new Thread() {
            @Override
            public void run() {
                int waited =0;

                try {
                    // Sleeps in 100 ms steps until 4500 ms have passed, which is 45 sleeps and
                    // about 4.5 seconds on the splash. An interrupt during any sleep jumps
                    // straight to the catch below.
                    while (waited < 4500) {
                        sleep(100);
                        waited += 100;
                    }

                    // The session is read only after the wait, through a fresh UserSessionManager
                    // built on the application context.
                    UserSessionManager session = new UserSessionManager(getApplicationContext());

                    if(session.isUserLoggedIn())
                    {
                        HashMap<String, String> user = session.getUserDetails();
                        String board = user.get("code");
                        String name = user.get("username");
                        String centercode = user.get("centercode");
                        String userid = user.get("userid");
                        Log.d("loginCheckBoard", board);

                        // Four extras go to the list screen, each taken from the stored user
                        // details. A key missing from the session map arrives as null.
                        Intent i = new Intent(getApplicationContext(), XmlToArrayListPagination.class);
                        i.putExtra("BoardId", board);
                        i.putExtra("userid", userid);
                        i.putExtra("followupBy", name);
                        i.putExtra("CenterCode", centercode);
                        startActivity(i);
                        finish();
                    }
                    else
                    {

                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                    LoadingScreenActivity.this.finish();
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // The finally block runs on every path, including an interrupt, so the
                    // activity finishes whenever the thread ends. After an interrupt, no next
                    // activity has been started.
                    LoadingScreenActivity.this.finish();
                }
            }
        };
        splashThread.start();



    }

    @Override
    protected void onDestroy() {
        // Leaving the splash ends its wait, so that the next screen doesn't open after the user left
        if (isFinishing()) {
            splashThread.interrupt();
        }
        super.onDestroy();
    }


}
