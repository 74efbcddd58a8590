/*
 * Shows a paged list of follow-up leads loaded as XML from a server, and lets the user record a
 * follow-up for any lead. onCreate first downloads the status and sub-status lists in a background
 * task, then starts GET_XML_TASK for page 1. Each GET_XML_TASK swaps in fresh parallel KEY_ lists,
 * xmlData fills them off the main thread, and a new XmlToListAdapter is built over them. Tapping a
 * row's call or edit icon runs GetInquiryStatus, which fetches the lead's recent follow-ups and
 * then opens showFollowupDialog; its save button posts a multipart form through SavingTask and
 * reloads page 1. The field increment holds the current page and is shared by the MORE and
 * previous buttons, the save path and the load-failure path, while leadCount and TOTAL carry the
 * server's total from the last loaded page.
 */
package icb.com.icbjetking;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that owns the list state, the status arrays and every dialog, task and adapter below;
 * the inner classes reach its fields directly instead of receiving copies.
 */
public class XmlToArrayListPagination extends AppCompatActivity {

    ArrayList<GetCallList> getCallLists;
    ActionBar actionBar;
    XmlToListAdapter xmlToList;
    ListView callList;


    EditText textSearch, comment, followUp;
    ImageView cancelSearchText;
    Button addCalss;
    /**
     * Element name of one lead row in the page XML; xmlData reads one lead from each element with
     * this tag.
     */
    static final String KEY_PARENTNODE = "Inquiryfollowup";
    /**
     * XML_URL ends with an empty Search7 parameter, so xmlData only has to append the page number
     * to request a page.
     */
    String XML_URL, UserNameFollowup;
    /**
     * These lists are parallel: index i in each describes the same lead, because xmlData adds one
     * entry to each list per parsed row. GET_XML_TASK.onPreExecute replaces them with new empty
     * lists before every load.
     */
    ArrayList<String> KEY_InquiryID = new ArrayList<String>();
    ArrayList<String> KEY_InquiryNo = new ArrayList<String>();
    ArrayList<String> KEY_AttendedDate = new ArrayList<String>();
    ArrayList<String> KEY_Firstname = new ArrayList<String>();
    ArrayList<String> KEY_Lastname = new ArrayList<String>();
    ArrayList<String> KEY_FollowupDate = new ArrayList<String>();
    ArrayList<String> KEY_ScheduledDate = new ArrayList<String>();
    ArrayList<String> KEY_CurStatus = new ArrayList<String>();
    ArrayList<String> KEY_Mobileno = new ArrayList<String>();
    ArrayList<String> KEY_Email = new ArrayList<String>();
    ArrayList<String> KEY_FlwpColor = new ArrayList<String>();
    ArrayList<String> KEY_NextFollowupDate = new ArrayList<String>();
    ArrayList<String> KEY_LastFollowupDate = new ArrayList<String>();
    ArrayList<String> KEY_TotalFollowup = new ArrayList<String>();
    ArrayList<String> KEY_RowNum = new ArrayList<String>();
    ArrayList<String> KEY_Total = new ArrayList<String>();

    /**
     * Filled in parallel by statusxmlData from the Type elements; displayName feeds the status
     * spinner and typeID, at the same index, gives the id that is saved.
     */
    String[] type, typeID, displayName, useFor, isActive;
    /**
     * Filled in parallel by substatusxmlData from the reason elements; subStatus_type is shown in
     * the sub-status spinner and subStatus_typeID gives the saved id at the same position.
     */
    String[] subStatus_type, subStatus_typeID, subStatus_for;


    String getStatusXMLURL = "http://crm.example/v3/Data/CenterOnlineDataPage.aspx?action=getAutoTypeMaster&UseFor=InquiryStatus";
    String getSubStatusXMLURL = "http://crm.example/v3/Data/CenterOnlineDataPage.aspx?action=getFollowupSubStatus";


    UserSessionManager session;

    /**
     * Set from the Total attribute of each parsed row, so after a load it holds the last row's
     * value; the MORE button compares it with the number of rows requested so far.
     */
    public int leadCount;
    /**
     * Current 1-based page number. MORE and previous change it before starting a load; a
     * successful save and a failed load set it back to 1.
     */
    private int increment = 1;

    /**
     * Page size, sent to the server as Search6 and used for the MORE and previous visibility
     * checks; changing it after onCreate has no effect on XML_URL, which already holds the value.
     */
    public int NUM_ITEMS_PAGE = 20;


    /**
     * One Calendar is shared by every date picker, so onDateSet leaves the last chosen date in it
     * and the next picker opens on that date.
     */
    private Calendar calendar;
    RelativeLayout more_relativeLayout, prev_relativeLayout;
    RelativeLayout relativeLayoutSpinner;
    ProgressBar mainSpinner;
    private Toast toast;
    Button prev, more;
    /**
     * Total from the last row of the most recent page, or 0 when the page had no rows; xmlData
     * uses it to decide whether paging buttons are shown.
     */
    int TOTAL;
    String UserID = "";

    SpinnerAdapter spinnerAdapter_ForStatus;
    SpinnerAdapterForSubStatus spinnerAdapter_ForSubStatus;

    /**
     * Re-created for each follow-up dialog in showFollowupDialog; SavingTask shows it before
     * posting and dismisses it afterwards.
     */
    ProgressDialog saving_pg;

    /**
     * Reads the launch extras, builds the page URL, sets up the custom action bar and the paging
     * buttons, then starts the first download when a network is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // allow network calls on the main thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());


        setContentView(R.layout.xmlest);

        // A missing extra comes back as null, and string concatenation below turns null into the
        // text null inside the URL.
        Intent intent = getIntent();
        String BoardID = intent.getStringExtra("BoardId");
        String CenterCode = intent.getStringExtra("CenterCode");
        UserNameFollowup = intent.getStringExtra("followupBy");
        UserID = intent.getStringExtra("userid");


        Log.d("TagBOrdID", String.valueOf(BoardID));

        // The page number goes on at load time, e.g. page 2 makes the request end in
        // Search6=20&Search7=2, with 20 taken from NUM_ITEMS_PAGE.
        XML_URL = "http://crm.example/v3/Data/CenterOnlineDataPage.aspx?action=getFollowupLeads&BoardID=" + BoardID + "&CreatedBy=" + UserID + "&Search6=" + NUM_ITEMS_PAGE + "&Search7=";
        Log.d("XML_URL", XML_URL);


        // The session object is used here only to sign out from the options menu.
        session = new UserSessionManager(getApplicationContext());


        actionBar = getSupportActionBar();


        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);

        addCalss = findViewById(R.id.addCAlls);

        // DISPLAY_SHOW_CUSTOM turns on the custom view, so the actionbar1 layout supplies the
        // title views looked up just below.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);

        mainSpinner = findViewById(R.id.mainSpinner);

        TextView txtActionTitle, txtActionCenter;
        txtActionTitle = findViewById(R.id.txtActionTitle);
        txtActionCenter = findViewById(R.id.txtActionCenterCode);


        txtActionTitle.setText("Lead Followup List");
        txtActionCenter.setText("Center Code: " + CenterCode);


        relativeLayoutSpinner = findViewById(R.id.relativeProgressBar);

        callList = findViewById(R.id.xmlTest_LISTVIEW);

        textSearch = findViewById(R.id.txtSearch);


        cancelSearchText = findViewById(R.id.imgCancel);

        //     date fetching
        calendar = Calendar.getInstance();


        Log.d("oncreateCalcu1", "" + increment * NUM_ITEMS_PAGE);
        Log.d("oncreateCalcu2", "" + leadCount);


        prev = findViewById(R.id.addCAlls_prev);
        more = findViewById(R.id.addCAlls_more);
        prev_relativeLayout = findViewById(R.id.calltest_prev_layout_RELATIVELAYOUT);

        more_relativeLayout = findViewById(R.id.calltest_more_layout_RELATIVELAYOUT);


        // Without a network only a toast is shown; no task starts and the list stays empty until
        // the activity is opened again.
        if (isNetworkAvailable())

        {
            // The statuses download off the main thread, then page 1 loads with them
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Both downloads run one after the other on the same background thread, so
                    // both arrays are assigned, or left as they were on failure, before
                    // onPostExecute runs.
                    statusxmlData();
                    substatusxmlData();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // onPostExecute runs on the main thread after the statuses have been fetched,
                    // so page 1 starts with the status labels; they may still be null if the
                    // download failed, which GetInquiryStatus checks before opening a dialog.
                    new GET_XML_TASK(increment, displayName, subStatus_type).execute();
                }
            }.execute();

            Log.d("KEY_NUM_ITEMS_PAGE", "" + NUM_ITEMS_PAGE);


        } else {
            Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();
        }

        // These still log their defaults of 0: leadCount and TOTAL are only set by xmlData, which
        // cannot start until onPostExecute above runs on the main thread after onCreate returns.
        Log.d("TOTAL", "" + TOTAL);
        Log.d("PAGECOUNT", "" + leadCount);


        assert addCalss != null;


        // Page 1 has no earlier page, so the previous button starts hidden and MORE takes its full
        // width.
        prev_relativeLayout.setVisibility(View.GONE);
        more_relativeLayout.setPadding(0, 0, 0, 0);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stay disabled until GET_XML_TASK.onPostExecute re-enables them, so
                // a second tap cannot start a load that overlaps the one already running.
                more.setEnabled(false);
                prev.setEnabled(false);

                // The page number is advanced before the task is built, because the task copies it
                // in its constructor.
                increment++;


                Log.d("INCREMENt", "" + increment * NUM_ITEMS_PAGE);
                Log.d("PAGECOUNT", "" + leadCount);


                new GET_XML_TASK(increment, displayName, subStatus_type).execute();


                // leadCount still holds the total from the previous load here, since the new task
                // runs asynchronously. Example with 45 leads and 20 per page: going to page 2
                // gives 40, below 45, so the label stays MORE; going to page 3 gives 60, at least
                // 45, so the label becomes TOP.
                if (increment * NUM_ITEMS_PAGE >= leadCount) {
                    more.setEnabled(false);
                    more.setText("TOP");
                    prev_relativeLayout.setVisibility(View.VISIBLE);
                    Log.d("condition1", "YEA");
                } else {
                    Log.d("condition3", "YEA");
                    more.setText("MORE");
                    prev_relativeLayout.setVisibility(View.VISIBLE);

                }


            }
        });
        // The previous button is only visible past page 1, because xmlData hides its layout
        // whenever page 1 is loaded.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                prev.setEnabled(false);
                more.setEnabled(false);

                increment--;


                // Stepping back from the last page undoes the TOP label set by the MORE handler.
                if (more.getText().toString().equals("TOP")) {
                    more.setText("MORE");
                }

                new GET_XML_TASK(increment, displayName, subStatus_type).execute();

            }
        });

    }

    /**
     * Runs on a background thread. It downloads the status list, sizes five arrays to the number
     * of Type elements and fills each index from that element's attributes. On any exception the
     * stack trace is printed and the arrays keep whatever they held, null before the first
     * success.
     */
    void statusxmlData() {

        try {
            XmlParser parser = new XmlParser();
            String xml = parser.getXmlFromUrl(getStatusXMLURL);
            Log.d("XML_new_forStatus", xml);
            Document doc = parser.getDomElement(xml); // getting DOM element

            NodeList nl = doc.getElementsByTagName("Type");

            // All five arrays get the same length, which keeps display names and type ids at
            // matching positions for the spinner lookup in the dialog.
            typeID = new String[nl.getLength()];
            type = new String[nl.getLength()];
            displayName = new String[nl.getLength()];
            useFor = new String[nl.getLength()];
            isActive = new String[nl.getLength()];


            Log.d("nodelist_lenght", String.valueOf(nl.getLength()));


            for (int i = 0; i < typeID.length; i++) {

                Element e = (Element) nl.item(i);

                // A missing attribute reads as an empty string under DOM getAttribute, so each
                // slot gets a non-null string once its element is reached.
                typeID[i] = e.getAttribute("TypeID");
                Log.e("typeID", typeID[i]);

                type[i] = e.getAttribute("Type");
                Log.e("type", type[i]);

                displayName[i] = e.getAttribute("DisplayName");
                Log.e("displayName", displayName[i]);

                useFor[i] = e.getAttribute("UseFor");
                Log.e("useFor", useFor[i]);

                isActive[i] = e.getAttribute("IsActive");
                Log.e("isActive", isActive[i]);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as statusxmlData, for the reason elements of the sub-status list; the three
     * arrays share one length and one index per reason.
     */
    void substatusxmlData() {

        try {
            XmlParser parser = new XmlParser();
            String xml = parser.getXmlFromUrl(getSubStatusXMLURL);
            Log.d("XML_new_forSubStatus", xml);
            Document doc = parser.getDomElement(xml); // getting DOM element

            // Each reason element gives one sub-status; its Type attribute is what the spinner
            // shows and its TypeID is what gets saved.
            NodeList nl = doc.getElementsByTagName("reason");
            subStatus_type = new String[nl.getLength()];
            subStatus_typeID = new String[nl.getLength()];
            subStatus_for = new String[nl.getLength()];
            Log.d("nodelist_lenght", String.valueOf(nl.getLength()));

            for (int i = 0; i < subStatus_type.length; i++) {

                Element e = (Element) nl.item(i);

                subStatus_type[i] = e.getAttribute("Type");
                Log.e("subStatus_type", subStatus_type[i]);

                subStatus_typeID[i] = e.getAttribute("TypeID");
                Log.e("subStatus_typeID", subStatus_typeID[i]);

                subStatus_for[i] = e.getAttribute("for");
                Log.e("subStatus_for", subStatus_for[i]);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Inflates the main menu, whose sign-out item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }


    /**
     * Sign-out clears the session through UserSessionManager and closes this activity; any other
     * item goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case R.id.signout:
                session.logoutUser();
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }


    /////////DIALOG/////////
    public void showFollowupDialog(final Activity a, String fname, final String mobNo, int callvisible, int p, final String[] status, final String[] substaus, final String inquiryID, final String[] subStatusTypeID, final String[] statusTypeID, final String[] flwp_msgDate, final String[] flwp_msg, final String[] flwp_msgBy)


    {
        // Builds and shows the follow-up dialog for one lead. status and substaus label the
        // spinners, while statusTypeID and subStatusTypeID give the ids to save at the same
        // positions. The three flwp_ arrays are the lead's recent follow-ups in parallel. Save
        // validates the form, posts it through SavingTask and reloads page 1.
        saving_pg = new ProgressDialog(a);

        // A one-slot array lets the save listener assign the URL from inside an anonymous class,
        // which can only capture final locals.
        final URL[] connectUrl = new URL[1];

        // New spinner adapters are made for each dialog from the label arrays passed in, so the
        // spinners show whatever the current page was built with.
        spinnerAdapter_ForStatus = new SpinnerAdapter(XmlToArrayListPagination.this, status);
        spinnerAdapter_ForSubStatus = new SpinnerAdapterForSubStatus(XmlToArrayListPagination.this, substaus);


        final AlertDialog followupDialog = new AlertDialog.Builder(XmlToArrayListPagination.this).create();
        final LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.activity_calltest_dialog_withcallbutn, null);
        followupDialog.setView(dialogView);

        ExpandableHeightListView followupList = dialogView.findViewById(R.id.calltest_dialogWithCall_followuplist_LISTVIEW);
        followupList.setExpanded(true);


        TextView followupStatus = dialogView.findViewById(R.id.calltest_dialogWithCall_followupliststatus_TEXTVIEW);
        TextView headerName = dialogView.findViewById(R.id.calltest_dialogWithCall_headerCallerName_TEXTVIEW);
        RelativeLayout callButton = dialogView.findViewById(R.id.calltest_dialogWithCall_callButton_RELATIVELAYOUT);

        comment = dialogView.findViewById(R.id.calltest_dialogWithCall_comment_EDITTEXT);
        final Spinner status_SPINNER = dialogView.findViewById(R.id.calltest_dialogWithCall_status_SPINNER);
        final Spinner subStatus_SPINNER = dialogView.findViewById(R.id.calltest_dialogWithCall_subStatus_SPINNER);

        followUp = dialogView.findViewById(R.id.calltest_dialogWithCall_folowUp_EDITTEXT);
        Button clear_button = dialogView.findViewById(R.id.calltest_dialogWithCall_clear_BUTTON);
        Button save_button = dialogView.findViewById(R.id.calltest_dialogWithCall_save_BUTTON);

        // The caller only opens the dialog with a non-null history array; an empty one shows the
        // status text instead of the list.
        if (flwp_msgDate.length > 0) {

            followupList.setVisibility(View.VISIBLE);
            FollowupList fl = new FollowupList(a, flwp_msgDate, flwp_msgBy, flwp_msg);
            followupList.setAdapter(fl);

            followupStatus.setVisibility(View.GONE);

        } else {

            followupList.setVisibility(View.GONE);
            followupStatus.setVisibility(View.VISIBLE);
        }


        // 88 hides the call button and -1 shows it; any other value leaves the visibility as
        // inflated. XmlToListAdapter always passes -1.
        if (callvisible == 88) {

            callButton.setVisibility(View.GONE);


        } else if (callvisible == -1) {

            callButton.setVisibility(View.VISIBLE);

        }
        headerName.setText(fname);


        ////*****CALL_BUTTON******/

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int permissionCheck = ContextCompat.checkSelfPermission(XmlToArrayListPagination.this,
                        Manifest.permission.CALL_PHONE);

                // When CALL_PHONE is not granted, only the permission request (code 123) is made
                // and no call is placed on this tap; the user taps again after granting.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            XmlToArrayListPagination.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            123);


                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The number goes into a tel: URI as given, and ACTION_CALL dials it directly
                    // rather than opening the dialer.
                    callIntent.setData(Uri.parse("tel:" + mobNo));

                    if (ActivityCompat.checkSelfPermission(XmlToArrayListPagination.this,
                            Manifest.permission.CALL_PHONE) ==
                            PackageManager.PERMISSION_GRANTED) {

                        startActivity(callIntent);
                    }

                }


            }
        });

        // One-slot holders written by the spinner listeners and read when Save is tapped; each
        // stays null until its spinner reports a selection.
        final String[] subtypeID_temp = new String[1];

/////**** COMMENT *****
        comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

//***** SUBSTATUS SPINNER  BUTTON*****


        subStatus_SPINNER.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The sub-status spinner lists the substaus labels, so position i maps to
                // subStatusTypeID[i]; both arrays come from the same parse, which keeps the
                // positions aligned.
                subtypeID_temp[0] = subStatusTypeID[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });


        final String[] statustypeID_temp = new String[1];

//*****STATUS SPINNER  BUTTON*****
        status_SPINNER.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Position i of the status spinner is displayName[i], so statusTypeID[i] (typeID)
                // is the matching id from the same parse.
                statustypeID_temp[0] = statusTypeID[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });

//*****FOLLOWUP BUTTON******


        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker reports a 0-based month, the same convention Calendar.MONTH uses, so
                // it can be stored as given.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                // Four-digit year, two-digit month and two-digit day joined by hyphens; Locale.US
                // keeps the digits ASCII whatever the device language, which matters because
                // saveFollowUp writes this value with writeBytes.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


                followUp.setText(sdf.format(calendar.getTime()));

                followUp.setTextColor(getResources().getColor(R.color.black));


            }

        };

        // TYPE_NULL keeps the soft keyboard from opening, so the field only gets text from the
        // date picker.
        followUp.setInputType(InputType.TYPE_NULL);
        followUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The picker opens once per touch, on finger up, at the date held in calendar;
                // returning false lets the EditText still handle the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    new DatePickerDialog(XmlToArrayListPagination.this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
                return false;
            }
        });


        // Adapters are attached only after the listeners above are set, so the spinners' first
        // selection reports reach the id holders.
        status_SPINNER.setAdapter(spinnerAdapter_ForStatus);
        subStatus_SPINNER.setAdapter(spinnerAdapter_ForSubStatus);


        followupDialog.show();
        followupDialog.setCanceledOnTouchOutside(true);


////**** CLEAR DATA *******
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clearing resets the spinners to their first entries, so the saved ids follow
                // whatever the listeners report for position 0.
                comment.setText("");
                status_SPINNER.setSelection(0);
                subStatus_SPINNER.setSelection(0);
                followUp.setText("");


            }
        });
//        SAVE BUTTON

        Log.d("XXUSERNAME", UserNameFollowup);
        // Captures every form value at the moment Save is tapped; the ids come from the spinner
        // holders, the texts from the two fields.
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final String FOLLOWUPBY = UserNameFollowup;
                final String REMARK = comment.getText().toString();
                final String FOLLOWUPNEXTTIME = followUp.getText().toString();
                final String FOLLWUPREASON = subtypeID_temp[0];
                final String FOLLWUPSTATUS = statustypeID_temp[0];


                Log.d("INQUIRYID", inquiryID);
                Log.d("FOLLOWUPBY", FOLLOWUPBY);
                Log.d("REMARK", REMARK);
                Log.d("FOLLOWUPNEXTTIME", FOLLOWUPNEXTTIME);
                Log.d("FOLLWUPREASON", FOLLWUPREASON);
                Log.d("FOLLWUPSTATUS", FOLLWUPSTATUS);


                // With no network nothing is sent and the dialog stays open with its input.
                if (isNetworkAvailable()) {

                    //URL
                    try {
                        connectUrl[0] = new URL("http://crm.example/v3/Data/CenterOnlineDataPage.aspx");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the comment and the follow-up date are required; the spinner ids are
                    // not checked.
                    if (validationSuccess(comment.getText().toString(), followUp.getText().toString())) {


                        // The click already runs on the main thread, where runOnUiThread runs the
                        // action at once, so the save task starts before the fields are cleared
                        // below.
                        XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                new SavingTask(a, connectUrl[0], inquiryID, FOLLOWUPBY, REMARK, FOLLOWUPNEXTTIME, FOLLWUPREASON, FOLLWUPSTATUS).execute();


                            }
                        });


                        // The fields are cleared after their values were copied into the task, so
                        // clearing does not change what is posted.
                        comment.setText("");
                        followUp.setText("");
                        status_SPINNER.setSelection(0);
                        subStatus_SPINNER.setSelection(0);

                        //*** DISMISS THE DIALOG BOX
                        followupDialog.dismiss();


                        // After a save the list restarts from page 1, so the paging state goes
                        // back to the first page.
                        increment = 1;

                        //** LOAD FROM XML
                        XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The reload is started after the save; where AsyncTask.execute
                                // queues tasks on its serial executor, its download waits until
                                // the save's background work has finished, so the refreshed list
                                // can include the new follow-up.
                                new GET_XML_TASK(increment, status, substaus).execute();
                            }
                        });


                    } else {

                        // Both the toast from validationSuccess and this blocking alert appear
                        // when a field is empty.
                        showFieldsMissingAlert();

                    }

                } else {

//                    NO INTERNET


                    Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();

                }

            }
        });


    }


    /**
     * Returns true only when both texts are non-empty. The comment is checked first, so when both
     * are empty only the comment field gets an error and a toast.
     */
    private Boolean validationSuccess(String commentText, String followupDate) {
        Boolean valid = false;

        //  Handle empty fields, if some fields are empty show an error......
        if (commentText.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter some comments", Toast.LENGTH_LONG).show();
            comment.setError("Enter Comments");

        } else if (followupDate.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Followp Date", Toast.LENGTH_LONG).show();
            followUp.setError("Enter Followp Date");
        } else {
            valid = true;
        }


        return valid;
    }

    /////*****Followup List Adapter******/////

    public class FollowupList extends BaseAdapter {
        /**
         * Adapter for the dialog's history list over three parallel arrays: dates, authors and
         * messages at the same index.
         */
        Activity a;
        private ListView listView;
        String[] follwpDates;
        String[] follwpName;
        String[] follwpMessage;

        public FollowupList(Activity a, String[] follwpDates, String[] follwpName, String[] follwpMessage)

        {

            this.a = a;

            this.follwpDates = follwpDates;
            this.follwpName = follwpName;
            this.follwpMessage = follwpMessage;


        }


        @Override
        public int getCount() {
            // The dates array sets the row count, so the name and message arrays must be at least
            // as long; followupList allocates all three with one length.
            return follwpDates.length;
        }

        @Override
        public Object getItem(int i) {
            return follwpDates[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mainViewholder = null;

            // The inflater comes from the Activity passed in, so rows pick up that activity's
            // theme.
            LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            if (view == null) {
                mainViewholder = new ViewHolder();
                // listView is never assigned in this class, so the root is null, attachToRoot has
                // no effect and the inflated row itself is returned.
                view = inflater.inflate(R.layout.activity_calltest_followuplist_items, listView, true);
                mainViewholder.fll_dates = view.findViewById(R.id.calltest_followuplist_dates_TEXTVIEW);
                mainViewholder.fll_msg = view.findViewById(R.id.calltest_followuplist_msg_TEXTVIEW);
                mainViewholder.fll_names = view.findViewById(R.id.calltest_followuplist_names_TEXTVIEW);


                view.setTag(mainViewholder);
            } else {

                // A recycled row keeps its holder in the tag, so its text views are reused without
                // another findViewById.
                mainViewholder = (ViewHolder) view.getTag();

            }

            mainViewholder.fll_dates.setText(follwpDates[i]);
            // Each author is shown with a By prefix, e.g. a name Ravi becomes By Ravi.
            mainViewholder.fll_names.setText("By " + follwpName[i]);
            mainViewholder.fll_msg.setText(follwpMessage[i]);


            return view;
        }

        class ViewHolder {
            public TextView fll_dates, fll_msg, fll_names;


        }
    }

///*****-XML TO List Adapter********/////

    public class XmlToListAdapter extends BaseAdapter {

        /**
         * Adapter for the main lead list over the parallel KEY_ lists, stored as given. Each row's
         * call and edit icons both start GetInquiryStatus for that row, which fetches recent
         * follow-ups and then opens the dialog. It also carries the status label arrays through to
         * that dialog.
         */
        private ListView listView;
        ArrayList<String> firstName = new ArrayList<String>();
        ArrayList<String> LastName = new ArrayList<String>();
        ArrayList<String> NextfollowUpDate = new ArrayList<String>();
        ArrayList<String> LastfollowUpDate = new ArrayList<String>();
        ArrayList<String> notificaltionColor = new ArrayList<String>();

        ArrayList<String> followUpCount = new ArrayList<String>();

        ArrayList<String> inquiryID = new ArrayList<String>();
        ArrayList<String> emailID = new ArrayList<String>();

        /**
         * -1 makes showFollowupDialog show the call button; this field is what the adapter always
         * passes.
         */
        int hideCallButton = -1;


        /**
         * Position of the row most recently tapped, set just before GetInquiryStatus starts.
         */
        int p;

        //flwp list
        String[] folwp_followUpBy;
        /**
         * History arrays filled by followupList for the lead last tapped; each tap overwrites
         * them, and a failed fetch sets folwp_msgDate to null.
         */
        String[] folwp_Msg;
        String[] folwp_msgDate;

        //status

        String[] status, substatus;


        //for search

        private List<GetCallList> Circularlist = null;
        /**
         * arraylist is the source and Circularlist the target of filter.
         */
        private ArrayList<GetCallList> arraylist = new ArrayList<GetCallList>();

        String getFollowupListXMLURL = "http://crm.example/v3/Data/CenterOnlineDataPage.aspx?action=getLast3FollowupOfLead";

        /**
         * Index of the last row inflated; comparing the new index with it chooses between the two
         * animation resources.
         */
        private int lastPosition = -1;

        LayoutInflater inflater;
        Activity a;


        /**
         * Re-created whenever a new row view is inflated; GetInquiryStatus uses whichever instance
         * exists when it runs.
         */
        ProgressDialog getStatusXmlProgressBar;
        ArrayList<String> mobileNos = new ArrayList<String>();


        public XmlToListAdapter(ArrayList<String> emaild, ArrayList<String> firstName, ArrayList<String> lastName,

                                ArrayList<String> NextfollowUpDate, ArrayList<String> LastfollowUpDate, ArrayList<String> notificaltionColor, ArrayList<String> followUpCount, ArrayList<String> mobileNo, ArrayList<String> inquiryID, Activity a, String[] status, String[] substaus

        ) {

            // The lists are stored by reference, so these are the same list objects GET_XML_TASK
            // filled for this page.
            this.firstName = firstName;
            this.LastName = lastName;
            this.a = a;
            this.inquiryID = inquiryID;


            this.mobileNos = mobileNo;


            this.NextfollowUpDate = NextfollowUpDate;
            this.LastfollowUpDate = LastfollowUpDate;
            this.notificaltionColor = notificaltionColor;

            this.emailID = emaild;

            this.followUpCount = followUpCount;

            this.status = status;
            this.substatus = substaus;

            inflater = LayoutInflater.from(a);

        }

        @Override
        public int getCount() {
            // firstName sets the row count; the other lists have the same size because xmlData
            // adds one entry to each per row.
            return firstName.size();
        }

        @Override
        public Object getItem(int position) {
            return firstName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {


            ViewHolder mainViewholder = null;


            // A new row is inflated only when the ListView has none to recycle; otherwise the
            // holder saved in the tag is reused.
            if (convertView == null) {
                mainViewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_calltest_listactivity_items, listView, true);


                AnimationUtils.loadAnimation(a, (i > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);

                lastPosition = i;

                getStatusXmlProgressBar = new ProgressDialog(a);


                mainViewholder.callerName = convertView.findViewById(R.id.calltest_item_contactName_TEXTVIEW);
                mainViewholder.nxtFollowpdate = convertView.findViewById(R.id.calltest_item_nextFollowUp_TEXTVIEW);
                mainViewholder.lastFollowpdate = convertView.findViewById(R.id.calltest_item_lastFollowUp_TEXTVIEW);
                mainViewholder.totalFoloowUpNotification = convertView.findViewById(R.id.calltest_item_callNotification_TEXTVIEW);
                mainViewholder.notificationBgColor = convertView.findViewById(R.id.calltest_item_callNotification_background_LINEARLAYOUT);
                mainViewholder.callFunctionDialogImage = convertView.findViewById(R.id.calltest_item_call_BUTTON);
                mainViewholder.followUpFuctionDialogImage = convertView.findViewById(R.id.calltest_item_edit_IMAGEVIEW);


                convertView.setTag(mainViewholder);
            } else {

                mainViewholder = (ViewHolder) convertView.getTag();

            }

            // Every field is rebound on each call, because a recycled view still shows the row it
            // held before.
            mainViewholder.callerName.setText(firstName.get(i) + " " + LastName.get(i));
            // Html.fromHtml renders the bold label and coloured date; the date is inserted into
            // the markup as it came from the server.
            mainViewholder.nxtFollowpdate.setText(Html.fromHtml("<html><body><b><font color=\"black\">To Call On &nbsp:  </font></b><font color=\"Maroon\"><b>" + NextfollowUpDate.get(i) + "</b></font><body></html>"));
            mainViewholder.lastFollowpdate.setText(Html.fromHtml("<html><body><b><font color=\"black\">Last Called : </font></b><b><font color=\"teal\">" + LastfollowUpDate.get(i) + "</font></b></body></html>"));

            mainViewholder.totalFoloowUpNotification.setText(followUpCount.get(i));


            // Only success, danger and warning change the badge background; any other value sets
            // nothing, so the background stays as inflated or as last set on a reused view.
            if (notificaltionColor.get(i).equals("success")) {

                mainViewholder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_green_calltest_notfication_count);

            }
            if (notificaltionColor.get(i).equals("danger")) {
                mainViewholder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_red_calltest_notfication_count);

            }
            if (notificaltionColor.get(i).equals("warning")) {
                mainViewholder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_orange_calltest_notfication_count);

            }

            // Listeners are set again on every bind, so a recycled view's icons act on the row
            // index i it now shows.
            mainViewholder.callFunctionDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (isNetworkAvailable()) {

                        Log.d("Whose Number?", mobileNos.get(i));
                        // p is set before the task is built, and the task reads the position from
                        // its constructor argument.
                        p = i;

                        Log.d("Positions", "" + p);

                        new GetInquiryStatus(p, a, status, substatus).execute();


                    } else {

                        Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            mainViewholder.followUpFuctionDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The edit icon does the same as the call icon here; both open the same
                    // dialog, which shows the call button because hideCallButton is -1.
                    p = i;


                    if (isNetworkAvailable()) {

                        new GetInquiryStatus(p, a, status, substatus).execute();


                    } else {

                        Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();

                    }

                }
            });


            return convertView;
        }

        /**
         * Loads one lead's recent follow-ups off the main thread, then opens the follow-up dialog
         * for that lead; a progress dialog blocks the screen while it runs.
         */
        class GetInquiryStatus extends AsyncTask<Void, Void, Void> {

            int i;

            Activity a;

            String[] status, substatus;

            public GetInquiryStatus(int positions, Activity activity, String[] status, String[] substaus) {
                this.a = activity;
                i = positions;
                this.status = status;
                this.substatus = substaus;

            }

            @Override
            protected Void doInBackground(Void... params) {

                // The lead is identified by the email and mobile number at the row position passed
                // in; followupList writes its result into the adapter's history arrays.
                followupList(emailID.get(i), mobileNos.get(i));
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The progress dialog cannot be dismissed by touching outside it; only
                // onPostExecute closes it.
                getStatusXmlProgressBar.setMessage("Wait");
                getStatusXmlProgressBar.show();
                getStatusXmlProgressBar.setCanceledOnTouchOutside(false);


            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                getStatusXmlProgressBar.dismiss();

                // A failed status or history lookup opens no dialog
                if (status == null || substatus == null || folwp_msgDate == null) {
                    Toast.makeText(getApplicationContext(), "Connection Timed Out \n Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                // The id arrays are the activity fields subStatus_typeID and typeID, parallel to
                // the label arrays from the same parses, so spinner positions map to the right
                // ids.
                showFollowupDialog(a, firstName.get(i) + " " + LastName.get(i), mobileNos.get(i), hideCallButton, p, status, substatus, inquiryID.get(i), subStatus_typeID, typeID, folwp_msgDate, folwp_Msg, folwp_followUpBy);


            }
        }

        public class ViewHolder {
            public TextView callerName, nxtFollowpdate, lastFollowpdate;

            public TextView totalFoloowUpNotification;

            public ImageView callFunctionDialogImage, followUpFuctionDialogImage;

            public LinearLayout notificationBgColor;

        }

        ////***FOLLWP LIST*///////


        void followupList(String emailID, String mobileNo) {
            // Runs on a background thread. It asks the server for the lead's last follow-ups and
            // fills the three history arrays in parallel, one index per msg element.
            try {
                XmlParser parser = new XmlParser();
                // Both values are URL-encoded as UTF-8, so a space becomes a plus sign and an at
                // sign becomes %40 instead of breaking the query string.
                String xml = parser.getXmlFromUrl(getFollowupListXMLURL + "&EmailID=" + URLEncoder.encode(emailID, "UTF-8") + "&MobileNo=" + URLEncoder.encode(mobileNo, "UTF-8"));
                Log.d("XML_new_forFollwpList", xml);
                Document doc = parser.getDomElement(xml); // getting DOM element

                NodeList nl = doc.getElementsByTagName("msg");
                // The three arrays share one length, the msg count, which FollowupList relies on
                // when it indexes names and messages by the date position.
                folwp_followUpBy = new String[nl.getLength()];
                folwp_Msg = new String[nl.getLength()];
                folwp_msgDate = new String[nl.getLength()];

                Log.d("nodelist_lenght", String.valueOf(nl.getLength()));

                for (int i = 0; i < folwp_followUpBy.length; i++) {

                    Element e = (Element) nl.item(i);

                    folwp_followUpBy[i] = e.getAttribute("Flwpby");
                    Log.e("folwp_followUpBy", folwp_followUpBy[i]);

                    folwp_Msg[i] = e.getAttribute("Msg");
                    Log.e("folwp_Msg", folwp_Msg[i]);

                    folwp_msgDate[i] = e.getAttribute("MsgDt");
                    Log.e("folwp_msgDate", folwp_msgDate[i]);

                }


            } catch (Exception e) {
                // no history of another lead stays in its place
                folwp_msgDate = null;
                // On this path the other two arrays may keep values from an earlier lead, but the
                // dialog only opens when folwp_msgDate is non-null.
                e.printStackTrace();
            }
        }


        /**
         * Lowercases the query in the default locale and rebuilds Circularlist from arraylist with
         * every entry whose first or last name contains it; an empty query copies every entry
         * back. Listeners are then told the data changed.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            Circularlist.clear();
            if (charText.length() == 0) {
                Circularlist.addAll(arraylist);
            } else {
                for (GetCallList wp : arraylist) {
                    if (wp.getKEY_Firstname1().toLowerCase(Locale.getDefault()).contains(charText) || wp.getKEY_Lastname1().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Circularlist.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    public class GET_XML_TASK extends AsyncTask<Void, Void, Void> {

        /**
         * Page number copied at construction, so later changes to increment do not affect a task
         * already created.
         */
        int page;
        String[] status;
        String[] substatus;

        public GET_XML_TASK(int page, String[] status, String[] substatus

        ) {

            this.page = page;
            this.status = status;
            this.substatus = substatus;


        }


        @Override
        protected Void doInBackground(Void... params) {

            // The download and parse run here, off the main thread, adding rows to the lists
            // swapped in by onPreExecute.
            xmlData(page);

            Log.d("UnderTask_inc", "" + page);

            Log.d("INCREMENt", "" + page * NUM_ITEMS_PAGE);
            Log.d("PAGECOUNT", "" + leadCount);

            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Fresh lists are created instead of clearing the old ones, so the adapter still on
            // screen keeps reading its own lists while xmlData fills the new ones.
            KEY_InquiryID = new ArrayList<String>();
            KEY_InquiryNo = new ArrayList<String>();
            KEY_AttendedDate = new ArrayList<String>();
            KEY_Firstname = new ArrayList<String>();
            KEY_Lastname = new ArrayList<String>();
            KEY_FollowupDate = new ArrayList<String>();
            KEY_ScheduledDate = new ArrayList<String>();
            KEY_CurStatus = new ArrayList<String>();
            KEY_Mobileno = new ArrayList<String>();
            KEY_Email = new ArrayList<String>();
            KEY_FlwpColor = new ArrayList<String>();
            KEY_NextFollowupDate = new ArrayList<String>();
            KEY_LastFollowupDate = new ArrayList<String>();
            KEY_TotalFollowup = new ArrayList<String>();
            KEY_RowNum = new ArrayList<String>();
            KEY_Total = new ArrayList<String>();

            // The spinner overlay stays visible from here until onPostExecute hides it.
            relativeLayoutSpinner.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // A new adapter is built over the lists just filled, so the list shows only the loaded
            // page and not earlier pages.
            xmlToList = new XmlToListAdapter(KEY_Email, KEY_Firstname, KEY_Lastname, KEY_NextFollowupDate, KEY_LastFollowupDate, KEY_FlwpColor, KEY_TotalFollowup, KEY_Mobileno, KEY_InquiryID, XmlToArrayListPagination.this, status, substatus);


            // onPostExecute already runs on the main thread, where runOnUiThread runs the action
            // at once.
            XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callList.setAdapter(xmlToList);

                }
            });


            relativeLayoutSpinner.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);

            // Re-enables the paging buttons disabled by the MORE and previous handlers, ending the
            // lock on overlapping loads.
            more.setEnabled(true);
            prev.setEnabled(true);


        }


    }

    /**
     * Downloads one page and appends one entry per Inquiryfollowup element to each KEY_ list, then
     * sets leadCount and TOTAL and updates the paging buttons on the main thread. Any exception
     * goes to the catch below, which resets the page state.
     */
    public void xmlData(final int page) {
        try {
            XmlParser parser = new XmlParser();
            // The page number is appended to the trailing Search7 parameter, e.g. page 3 ends the
            // query with Search7=3.
            String xml = parser.getXmlFromUrl(XML_URL + page);
            Log.d("XML_new_main", xml);
            Document doc = parser.getDomElement(xml); // getting DOM element

            NodeList nl = doc.getElementsByTagName(KEY_PARENTNODE);
            Log.d("nodelist_lenght", String.valueOf(nl.getLength()));

            for (int i = 0; i < nl.getLength(); i++) {

                Element e = (Element) nl.item(i);

                KEY_InquiryID.add(e.getAttribute("InquiryID"));
                Log.e("InquiryID", e.getAttribute("InquiryID"));

                KEY_InquiryNo.add(e.getAttribute("InquiryNo"));
                Log.e("InquiryNo", e.getAttribute("InquiryNo"));

                KEY_AttendedDate.add(e.getAttribute("AttendedDate"));
                Log.e("AttendedDate", e.getAttribute("AttendedDate"));

                KEY_Firstname.add(e.getAttribute("Firstname"));
                Log.e("Firstname", e.getAttribute("Firstname"));

                KEY_Lastname.add(e.getAttribute("Lastname"));
                Log.e("Lastname", e.getAttribute("Lastname"));

                KEY_FollowupDate.add(e.getAttribute("FollowupDate"));
                Log.e("FollowupDate", e.getAttribute("FollowupDate"));

                // ScheduledDate is only logged; KEY_ScheduledDate gets no entry.
                Log.e("ScheduledDate", e.getAttribute("ScheduledDate"));

                KEY_CurStatus.add(e.getAttribute("CurStatus"));
                Log.e("CurStatus", e.getAttribute("CurStatus"));


                KEY_Mobileno.add(e.getAttribute("Mobileno"));
                Log.e("Mobileno", e.getAttribute("Mobileno"));

                KEY_Email.add(e.getAttribute("Email"));
                Log.e("Email", e.getAttribute("Email"));

                KEY_FlwpColor.add(e.getAttribute("FlwpColor"));
                Log.e("FlwpColor", e.getAttribute("FlwpColor"));


                KEY_NextFollowupDate.add(e.getAttribute("NextFollowupDate"));
                Log.e("NextFollowupDate", e.getAttribute("NextFollowupDate"));

                KEY_LastFollowupDate.add(e.getAttribute("LastFollowupDate"));
                Log.e("LastFollowupDate", e.getAttribute("LastFollowupDate"));
                KEY_TotalFollowup.add(e.getAttribute("TotalFollowup"));
                Log.e("TotalFollowup", e.getAttribute("TotalFollowup"));


                KEY_RowNum.add(e.getAttribute("RowNum"));
                Log.e("RowNum", e.getAttribute("RowNum"));

                KEY_Total.add(e.getAttribute("Total"));
                // Overwritten by every row, so the last row's value remains; a Total that is not
                // an integer throws NumberFormatException and goes to the catch path.
                leadCount = Integer.parseInt(e.getAttribute("Total"));

            }

            Log.d("KEY_Total.size", "" + KEY_Total.size());
            Log.d("KEY_Total.value", "" + KEY_Total);

            // No lead rows make a total of 0
            TOTAL = KEY_Total.isEmpty() ? 0 : Integer.parseInt(KEY_Total.get(KEY_Total.size() - 1));

            // This method runs on a background thread, so the view changes are posted to the main
            // thread.
            XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Page 1 hides the previous button and gives MORE full width; later pages show
                    // both with 32 pixels of inner padding on each.
                    if (page == 1) {
                        XmlToArrayListPagination.this.prev_relativeLayout.setVisibility(View.GONE);
                        XmlToArrayListPagination.this.more_relativeLayout.setPadding(0, 0, 0, 0);
                    } else {

                        XmlToArrayListPagination.this.prev_relativeLayout.setVisibility(View.VISIBLE);
                        XmlToArrayListPagination.this.more_relativeLayout.setPadding(0, 0, 32, 0);
                        XmlToArrayListPagination.this.prev_relativeLayout.setPadding(32, 0, 0, 0);
                    }

                    // Buttons appear only when the total is above one page, e.g. 15 leads with 20
                    // per page hides both, while 45 leads keeps MORE visible.
                    if (TOTAL > NUM_ITEMS_PAGE) {
                        XmlToArrayListPagination.this.more_relativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        XmlToArrayListPagination.this.more_relativeLayout.setVisibility(View.GONE);
                        XmlToArrayListPagination.this.prev_relativeLayout.setVisibility(View.GONE);
                    }
                }


            });


        } catch (Exception e1) {

            // After a failure the page goes back to 1.
            increment = 1;

            XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed page 1 is not asked again, which would never end: the user is told
                    if (page == 1) {
                        Toast.makeText(XmlToArrayListPagination.this, "Connection Timed Out \n Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A later page that fails brings the list back to page 1 with the label reset
                    // to MORE.
                    new GET_XML_TASK(increment, displayName, subStatus_type).execute();
                    more.setText("MORE");
                }
            });

            e1.printStackTrace();

        }
    }


    ///*****SAVE FOLLWP *****//////

    public class SavingTask extends AsyncTask<String, Void, Void> {

        /**
         * Runs saveFollowUp on a background thread with the values captured from the dialog,
         * showing saving_pg before and dismissing it after.
         */
        Activity a;

        String INQUIRYID, FOLLOWUPBY, REMARK, FOLLOWUPNEXTTIME, FOLLWUPREASON, FOLLWUPSTATUS;

        URL connect;

        public SavingTask(Activity a, URL connect, String inquiryID, String followupBy, String remark, String followupnexttime, String follwpreason, String follwpstatus

        ) {

            this.INQUIRYID = inquiryID;
            this.connect = connect;
            this.a = a;
            this.FOLLOWUPBY = followupBy;
            this.REMARK = remark;
            this.FOLLOWUPNEXTTIME = followupnexttime;
            this.FOLLWUPREASON = follwpreason;
            this.FOLLWUPSTATUS = follwpstatus;


        }


        @Override
        protected Void doInBackground(String... params) {


            try {

                // saveFollowUp catches its own IOExceptions, shows a toast for them and dismisses
                // the progress dialog there.
                saveFollowUp(connect, INQUIRYID, FOLLOWUPBY, REMARK, FOLLOWUPNEXTTIME, FOLLWUPREASON, FOLLWUPSTATUS);


            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute already runs on the main thread, so the progress dialog is shown at
            // once.
            XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    saving_pg.setMessage("SAVING..PLEASE WAIT");
                    saving_pg.show();

                }
            });

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            saving_pg.dismiss();

        }


    }


    /**
     * Posts one follow-up as multipart/form-data by writing the body by hand. Each field is a
     * delimiter line, a Content-Disposition header, a blank line and the value; the action field
     * names the server operation. The response is read fully and only logged, and a toast reports
     * success or a connection error.
     */
    public void saveFollowUp(URL connect, String INQUIRYID, String FOLLOWUPBY, String REMARK, String FOLLOWUPNEXTTIME, String FOLLWUPREASON, String FOLLWUPSTATUS) throws IOException {


        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // The boundary must match the one named in the Content-Type header below, and each
        // delimiter line is two hyphens followed by it.
        String boundary = "*****";

        String Tag = "fSnd";
        try {


            Log.e(Tag, "Starting Http File Sending to URL");


            // Open a HTTP connection to the URL
            HttpURLConnection conn = (HttpURLConnection) connect.openConnection();

            // Allow Inputs
            conn.setDoInput(true);

            // Allow Outputs
            conn.setDoOutput(true);

            // Don't use a cached copy.
            conn.setUseCaches(false);

            // Use a post method.
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"action\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes("doFollowupLeads" + lineEnd);


            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"OInquiryID\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes(INQUIRYID + lineEnd);


            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"FollowupBy\"" + lineEnd);
            dos.writeBytes(lineEnd);
            // FollowupBy and Remark are written as UTF-8 bytes, so non-ASCII names and remarks
            // arrive intact.
            dos.write((FOLLOWUPBY + lineEnd).getBytes("UTF-8"));


            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"Remark\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.write((REMARK + lineEnd).getBytes("UTF-8"));


            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"FollowupNextTIme\"" + lineEnd);
            dos.writeBytes(lineEnd);
            // writeBytes keeps only the low eight bits of each char, so the date and the ids sent
            // with it must be ASCII to arrive unchanged.
            dos.writeBytes(FOLLOWUPNEXTTIME + lineEnd);


            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"FollwupReason\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes(FOLLWUPREASON + lineEnd);


            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"FollwupStatus\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes(FOLLWUPSTATUS + lineEnd);


            dos.writeBytes(twoHyphens + boundary + lineEnd);


            // The closing delimiter adds two trailing hyphens after the boundary, which ends the
            // multipart body.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();

            // getResponseCode sends the request and waits for the status line before anything is
            // read from the response.
            Log.e(Tag, "File Sent, Response: " + String.valueOf(conn.getResponseCode()));

            // For an error status HttpURLConnection throws IOException here, which leads to the
            // connection-error toast instead of the success one.
            InputStream is = conn.getInputStream();

            // retrieve the response from server
            int ch;

            StringBuffer b = new StringBuffer();
            // The response is read one byte at a time and each byte is turned into a char, so only
            // ASCII responses log correctly.
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            Log.i("Response", b.toString());
            dos.close();
            is.close();
            conn.disconnect();


            // This method runs on SavingTask's background thread, so the toast is posted to the
            // main thread.
            XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(XmlToArrayListPagination.this, "SAVED SUCCESSFULL", Toast.LENGTH_LONG).show();
                }
            });


        } catch (MalformedURLException ex) {
            saving_pg.dismiss();
            XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                public void run() {

                    Toast.makeText(XmlToArrayListPagination.this, "Connection Timed Out", Toast.LENGTH_LONG).show();
                }
            });

            Log.e(Tag, "URL error 1: " + ex.getMessage(), ex);

        } catch (IOException ioe) {
            saving_pg.dismiss();
            XmlToArrayListPagination.this.runOnUiThread(new Runnable() {
                public void run() {

                    Toast.makeText(XmlToArrayListPagination.this, "Connection Timed Out", Toast.LENGTH_LONG).show();
                }
            });
            Log.e(Tag, "IO error 2: " + ioe.getMessage(), ioe);
        }


    }
    //*** END SAVE FOLLOWP****//////


    //////////CLASS ALERT
    private void showFieldsMissingAlert() {


        // Blocking alert for an incomplete form; it cannot be cancelled by back or outside touch,
        // only by OK.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(XmlToArrayListPagination.this);

        alertDialogBuilder.setMessage("Please ensure all Fields are filled")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });


        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    //BACKPRESS
    private long lastBackPressTime = 0;

    /**
     * Two presses within 4000 ms open an exit dialog. Example: a press at time t stores t; another
     * at t+3000 finds t not below t-1000 and opens the dialog, while one at t+5000 finds t below
     * t+1000 and shows the toast again. Because lastBackPressTime starts at 0, the first press
     * always shows the toast.
     */
    @Override
    public void onBackPressed() {
        if (lastBackPressTime < System.currentTimeMillis() - 4000) {
            toast = Toast.makeText(this, "Press again to Exit", Toast.LENGTH_LONG);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                // The pending toast is cancelled so it does not stay on screen behind the dialog.
                toast.cancel();
            }
            new android.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Do you want to Exit?")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();


        }
    }


    /**
     * Holder for the single text view in a spinner row, shared by both spinner adapters.
     */
    static class ListContentForStatus {
        public TextView text;

    }

    ///*****SPINNER ADPater for subStatus
    public class SpinnerAdapterForSubStatus extends BaseAdapter {
        /**
         * Adapter for the sub-status spinner over a label array; the position it reports is used
         * to look up the matching id in the dialog.
         */
        Context context;
        private LayoutInflater mInflater;

        private String[] list;


        public SpinnerAdapterForSubStatus(Context context, String[] Type) {
            this.context = context;


            list = Type;


        }

        @Override
        public int getCount() {
            // The array length sets the entry count, so a null array cannot be shown;
            // GetInquiryStatus only opens the dialog when the arrays are non-null.
            return list.length;
        }

        @Override

        public Object getItem(int i) {
            // getItem returns the position, not the label, so code reading the selected item gets
            // an index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {


            ListContentForStatus holder;
            if (view == null) {

                mInflater = (LayoutInflater) context
                        .getSystemService(context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(
                        R.layout.row_textview_teacher_childcare_popup_spinner,
                        null);
                holder = new ListContentForStatus();


                holder.text = view.findViewById(R.id.textView1);

                view.setTag(holder);


            } else {
                holder = (ListContentForStatus) view.getTag();

            }

            // A null label skips setText, so a reused view keeps the text it last showed.
            if (null != list[position]) {

                holder.text.setText(list[position]);

            }


            return view;
        }
    }

    ///*****SPINNER ADPater for Status
    public class SpinnerAdapter extends BaseAdapter {
        /**
         * Same as SpinnerAdapterForSubStatus, for the status labels; BaseAdapter's drop-down view
         * falls back to getView, so the open list uses the same row layout.
         */
        Context context;
        private LayoutInflater mInflater;

        private String[] list;


        public SpinnerAdapter(Context context, String[] Type) {
            this.context = context;
            list = Type;


        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override

        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {


            ListContentForStatus holder;
            if (view == null) {

                mInflater = (LayoutInflater) context
                        .getSystemService(context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(
                        R.layout.row_textview_teacher_childcare_popup_spinner,
                        null);
                holder = new ListContentForStatus();


                holder.text = view.findViewById(R.id.textView1);

                view.setTag(holder);


            } else {
                holder = (ListContentForStatus) view.getTag();

            }

            if (null != list[position]) {

                holder.text.setText(list[position]);

            }


            return view;
        }
    }


    //**CHECK INTERNET****/////////////
    public boolean isNetworkAvailable() {
        // Reports only whether the device has a connected network, not whether the server answers;
        // callers check it before starting any download or save.
        ConnectivityManager cm = (ConnectivityManager) this

                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    //***HIDE KEYBOARD***///
    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the view; the comment field calls it
        // when it loses focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                this.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

}
