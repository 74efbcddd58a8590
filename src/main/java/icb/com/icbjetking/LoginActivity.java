/*
 * Signs a user in against a remote portal. The Login button starts a background task that posts
 * the typed username and password as form fields and parses the XML reply into parallel arrays of
 * user attributes. When the first user is tagged Academic and has exactly one board ID, it saves a
 * session through UserSessionManager and opens XmlToArrayListPagination. After a login that filled
 * userID, the same task posts a notification query with that user's ID and only logs the reply.
 * Failures and validation errors appear as alert dialogs posted to the UI thread, and two back
 * presses within four seconds ask before closing.
 */
package icb.com.icbjetking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LoginActivity extends Activity {

    Button btnLogin;
    EditText Username, Password;
    /**
     * Parallel arrays filled by login(), with one slot per User element in the reply. Index 0
     * drives the session and navigation, and userID becoming non-null is what lets the Login task
     * call notification().
     */
    String[] tag = null;
    String[] boardID = null;
    String[] centerCode = null;
    String[] userID = null;
    /**
     * Read in onCreate from UserSessionManager.getUserDetails(); each is null when that preference
     * was never saved.
     */
    String name, pass, cd;
    UserSessionManager session;
    NodeList nodeList1;
    NodeList nodeList2;
    String x;
    ProgressBar mainSpinner;
    RelativeLayout relativeProgress;
    /**
     * Raw body of the last login reply; it is checked for a User element before it is parsed.
     */
    public String xml;
    private Toast toast;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is inflated, so classes from secondary dex files are
        // available for the rest of onCreate.
        MultiDex.install(this);
        setContentView(R.layout.activity_login);

        // User Session Manager Class
        session = new UserSessionManager(getApplicationContext());

        Username = findViewById(R.id.txtUsername);
        Password = findViewById(R.id.txtPassword);

        //code for hide key board when edit text have no focus

        Username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        btnLogin = findViewById(R.id.btnLogin);
        mainSpinner = findViewById(R.id.mainSpinner);
        relativeProgress = findViewById(R.id.relativeProgressBar);
        // session check for create session for UserName,Password ,Code..
        HashMap<String, String> user = session.getUserDetails();

        // name
        name = user.get(session.KEY_USERNAME);

        // password
        pass = user.get(session.KEY_PASSWORD);

        // code
        cd = user.get(session.KEY_CODE);

        // Button Click Event Of Login and Check All Validation...
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each click creates a new Login task because an AsyncTask instance can execute
                // only once, and login() needs a background thread for its blocking network call.
                new Login().execute();
            }
        });

    }

    /**
     * Runs on the Login task's background thread, so every dialog goes through showAlert's
     * runOnUiThread. The request is sent only when both fields are non-empty and a network is
     * connected. Otherwise the else-if chain reports the first failing check, in the order
     * username, password, network.
     */
    public void login() {
        Log.d("1", "1");
        if (Username.length() > 0 && Password.length() > 0
                && isNetworkAvailable()) {
            try {
                Log.d("1", "2");
                HttpClient httpclient = new DefaultHttpClient();
                Log.d("1", "3");

                HttpPost httppost = new HttpPost(
                        "http://portal.example/v3/Data/CenterOnlineDataPage.aspx");
                Log.d("1", "4");

                // Add Your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        7);
                Log.d("1", "5");
                nameValuePairs.add(new BasicNameValuePair("action", "Dologin"));
                Log.d("1", "6");
                nameValuePairs.add(new BasicNameValuePair("Username", Username
                        .getText().toString()));
                Log.d("1", "7");
                nameValuePairs.add(new BasicNameValuePair("Password", Password
                        .getText().toString()));
                Log.d("1", "8");
                // The three pairs are URL-encoded into the POST body as action, Username and
                // Password form fields.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.d("1", "9");
                // Execute HTTP Post Request

                HttpResponse response = httpclient.execute(httppost);
                Log.d("1", "10");
                HttpEntity entity = response.getEntity();
                Log.d("1", "11");
                xml = EntityUtils.toString(entity);
                Log.d("1", "12");
                Log.d("device_info", xml);
                Log.d("1", "13");
                // If XML has found
                if (xml.contains("<User")) {
                    Log.d("1", "14");
                    Document doc = getDomElement(xml);
                    Log.e("XML1", "XML1");
                    nodeList1 = doc.getElementsByTagName("UserInfo");
                    Log.e("XML1", "XML2");
                    Log.d("nodelist_lenght", String.valueOf(nodeList1.getLength()));
                    // The inner query searches the whole document, not the current UserInfo
                    // element, so each pass rebuilds the same arrays. With several UserInfo
                    // elements only the last pass survives, and with none the arrays stay null.
                    for (int j = 0; j < nodeList1.getLength(); j++) {
                        Log.e("XML1", "XML3");
                        nodeList2 = doc.getElementsByTagName("User");
                        Log.e("XML1", "XML4");
                        Log.d("nodelist2", String.valueOf(nodeList2.getLength()));

                        Log.e("XML1", "XML5");
                        tag = new String[nodeList2.getLength()];
                        boardID = new String[nodeList2.getLength()];
                        centerCode = new String[nodeList2.getLength()];
                        userID = new String[nodeList2.getLength()];
                        Log.e("XML1", "XML6");
                        for (int k = 0; k < nodeList2.getLength(); k++) {
                            Log.e("XML1", "XML7");
                            Element e = (Element) nodeList2.item(k);
                            Log.e("XML1", "XML8");
                            tag[k] = e.getAttribute("Tag1");
                            Log.e("XML1", "XML9");
                            Log.d("tag", tag[k]);

                            boardID[k] = e.getAttribute("BoardIDs");
                            Log.e("XML1", "XML9");
                            Log.d("BoardIDs", boardID[k]);

                            centerCode[k] = e.getAttribute("CenterCodes");
                            Log.e("XML1", "XML9");
                            Log.d("BoardIDs", centerCode[k]);

                            userID[k] = e.getAttribute("UserId");
                            Log.e("XML1", "XML9");
                            Log.d("UserId", userID[k]);
                        }
                    }
                    int boadLength = 0;
                    // Only the first user is checked. If the reply held no UserInfo, tag is still
                    // null; if it held UserInfo but no User, the array is empty. Either way this
                    // access throws, and the generic catch reports it as a timeout.
                    if (tag[0].equals("Academic")) {
                        // BoardIDs is a comma-separated list. For example, "7" splits into one ID
                        // and the login proceeds, while "7,9" splits into two and ends with the
                        // Multiple Centers alert.
                        String[] BoadId = boardID[0].split(",");
                        boadLength = BoadId.length;
                        Log.d("ID Length", String.valueOf(BoadId.length));
                        if (boadLength == 1) {
                            // The session's code slot receives the whole BoardIDs string of the
                            // first user, along with that user's center code and user ID.
                            session.createUserLoginSession(Username.getText()
                                            .toString(), Password.getText().toString(),
                                    boardID[0], centerCode[0], userID[0]);
                            Log.d("TagBOrdID", String.valueOf(BoadId[0]));
                            Intent intent = new Intent(getApplicationContext(),
                                    XmlToArrayListPagination.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("BoardId", BoadId[0]);
                            intent.putExtra("CenterCode", centerCode[0]);
                            intent.putExtra("userid", userID[0]);
                            intent.putExtra("followupBy", Username.getText()
                                    .toString());
                            startActivity(intent);
                            // finish() removes this login screen, so Back from the next screen
                            // does not return to it.
                            finish();
                        } else {
                            showAlert("Multiple Centers Found.");
                        }
                    } else {

                        showAlert("Your Username Or Password Or Code Is Invalid");
                    }

                } else {
                    Log.d("1", "15");
                    showAlert("Your Username Or Password Or Code Is Invalid");
                    SpinnerGone();
                }
            } catch (ClientProtocolException e) {
                Log.d("1", "16");
                System.out.println("ClientProtocolException : " + e);
                showAlert("Connection Timed Out \n Try Again");
                SpinnerGone();
            } catch (IOException e) {
                Log.d("1", "17");
                System.out.println("IOException : " + e);
                showAlert("Connection Timed Out \n Try Again");
                SpinnerGone();
            } catch (Exception e) {
                Log.d("1", "18");
                System.out.println("Exception : " + e);
                showAlert("Connection Timed Out \n Try Again");
                SpinnerGone();
            }
        } else if (Username.length() == 0) {
            Log.d("1", "19");
            showAlert("Please Enter Your Username");
            SpinnerGone();
        } else if (Password.length() == 0) {
            Log.d("1", "20");
            showAlert("Please Enter Your Password");
            SpinnerGone();
        } else if (!isNetworkAvailable()) {
            Log.d("1", "22");
            showAlert("No Internet Connection. Please reconnect and try again.");
            SpinnerGone();
        } else {
            Log.d("1", "23");
            showAlert("Please Enter Your Username Or Password Or Code");
            SpinnerGone();
        }
    }

    /**
     * Reads userID[0], so the Login task calls it only after login() has set userID. It posts a
     * notification query for that user with most filters blank, reads the reply into a string and
     * only logs it. Any failure is printed and swallowed.
     */
    public void notification() {

        try {

            // Service URL
            String postingURL = "http://portal.example/v3/Data/CenterOnlineDataPage.aspx";

            HttpClient httpclient = new DefaultHttpClient();
            // Leaves the listed characters unescaped, so the scheme separator, slashes, dots and
            // query marks of the URL survive encoding.
            postingURL = Uri.encode(postingURL, ":/.?=_");
            Log.d("notificatio", "1");
            HttpPost httppost = new HttpPost(postingURL);
            Log.d("notificatio", "2");

            //Post Data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    14);
            Log.d("notificatio", "3");
            nameValuePairs.add(new BasicNameValuePair("action",
                    "getNotification"));
            Log.d("notificatio", "4");
            nameValuePairs.add(new BasicNameValuePair("QueryType", ""));
            Log.d("notificatio", "5");
            nameValuePairs
                    .add(new BasicNameValuePair("UserID", userID[0]));
            Log.d("notificatio", "6");
            nameValuePairs.add(new BasicNameValuePair("Delivered", "false"));
            Log.d("notificatio", "7");
            nameValuePairs.add(new BasicNameValuePair("FromDate", ""));
            Log.d("notificatio", "8");
            nameValuePairs.add(new BasicNameValuePair("ToDate", ""));
            Log.d("notificatio", "9");
            nameValuePairs.add(new BasicNameValuePair("AsOnDate", ""));
            Log.d("notificatio", "10");
            nameValuePairs.add(new BasicNameValuePair("LUNID", "0"));
            Log.d("notificatio", "11");
            nameValuePairs.add(new BasicNameValuePair("ModuleName", ""));
            Log.d("notificatio", "12");
            nameValuePairs.add(new BasicNameValuePair("Search1", ""));
            Log.d("notificatio", "13");
            nameValuePairs.add(new BasicNameValuePair("Search2", ""));
            Log.d("notificatio", "14");
            nameValuePairs.add(new BasicNameValuePair("Search3", ""));
            Log.d("notificatio", "15");
            nameValuePairs.add(new BasicNameValuePair("Search4", ""));
            Log.d("notificatio", "16");
            nameValuePairs.add(new BasicNameValuePair("Search5", ""));
            Log.d("notificatio", "17");



            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            Log.d("notificatio", "18");
            HttpResponse response = httpclient.execute(httppost);
            Log.d("notificatio", "19");
            InputStream is = response.getEntity().getContent();
            Log.d("notificatio", "20");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is));
            Log.d("notificatio", "21");
            StringBuilder builder = new StringBuilder();
            String line = null;
            Log.d("notificatio", "22");
            // An IOException while reading is rethrown unchecked and reaches the outer catch. The
            // stream is closed either way, and a failure while closing is ignored.
            try {
                while ((line = reader.readLine()) != null) {
                    Log.d("notificatio", "23");
                    builder.append(line + "\n");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            Log.d("notificatio", "24");
            Log.d("New Response", builder.toString());
            Log.d("notificatio", "1");

            String xml2 = builder.toString();

            Log.e("device_info2", xml2);
            Log.d("1", "13");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // =====================Lock Keyboard=====================
    public  void hideKeyboard(View view) {
        // Hides the soft keyboard of the given view's window; the focus listeners call it when
        // either text field loses focus.
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    // =====================Lock Keyboard End=====================

    // =====================Back Key Press=====================
    @Override
    public void onBackPressed() {
        // Example: a press at time t stores t. Another press at t+2000 fails the test, because t
        // is not below t-2000, so it opens the exit dialog. A press after t+4000 shows the toast
        // again.
        if (this.lastBackPressTime < System.currentTimeMillis() - 4000) {
            String text = "Press again to Exit";
            toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                toast.cancel();
            }
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Do you want to Exit?")
                    .setPositiveButton("Exit",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Only Exit closes the activity; Cancel has no listener and
                                    // just dismisses the dialog.
                                    finish();
                                }
                            }).setNegativeButton("Cancel", null).show();
        }
    }

    // =====================Back Key Press End=====================

    // Parsing XML string into a DOM document
    public Document getDomElement(String xml) {
        // Returns null after logging, instead of throwing, when the parser cannot be built or the
        // text is not well-formed XML.
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Entity references are kept as nodes rather than being replaced by their content.
        dbf.setExpandEntityReferences(false);
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        }
        return doc;
    }

    public void showAlert(final String message) {

        // The builder is made on the calling thread, but the dialog is created and shown on the UI
        // thread, so login() can call this from its background thread.
        final AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message).setTitle("Login Failure!");
        // The OK listener does nothing, so pressing OK only dismisses the dialog.
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog d = b.create();
                d.show();
            }
        });

        return;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // False when there is no active network or when it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts the change to the UI thread because its callers run in the background. It hides only
     * mainSpinner; the task's onPostExecute hides relativeProgress.
     */
    void SpinnerGone() {
        runOnUiThread(new Runnable() {
            public void run() {
                mainSpinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs login() off the UI thread, shows both progress views before it starts and hides the
     * overlay when it finishes.
     */
    class Login extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                login();
                // userID becomes non-null once a reply has contained at least one UserInfo
                // element, even if login then stopped at an alert. As a field, it also keeps its
                // value from earlier attempts.
                if (userID != null) {
                    notification();
                }
            } catch (Exception ex) {
                System.out.println("Exception : " + ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPreExecute();
            relativeProgress.setVisibility(View.GONE);
        }
    }
}
