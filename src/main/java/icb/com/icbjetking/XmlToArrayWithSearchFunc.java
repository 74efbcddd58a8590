/*
 * Shows a paged, searchable list of lead follow-ups fetched as XML from a portal, and lets the
 * user call a lead or record a follow-up for it. onCreate builds the list URL from intent extras
 * and starts GET_XML_TASK. That task's background xmlData downloads one page, turns each
 * Inquiryfollowup element into a GetCallList and installs a fresh XmlToListAdapter on the UI
 * thread. Row buttons in that adapter run GetInquiryStatus to load the status and sub-status
 * choices, then open showFollowupDialog, whose save button posts the form through SavingTask and
 * saveFollowUp and reloads page one. The fields increment, leadCount, TOTAL, xmlToList and the
 * dialog widgets are shared across these tasks, listeners and dialogs, and each load replaces the
 * previous rows rather than adding to them.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the state shared by onCreate, the list loader, the row adapter and the follow-up dialog in
 * its fields.
 */
public class XmlToArrayWithSearchFunc extends AppCompatActivity {
    /**
     * Rows of the page last loaded; xmlData replaces this list with a new one on each load, and
     * the adapter built from it filters this same list in place.
     */
    ArrayList<GetCallList> getCallLists = new ArrayList<GetCallList>();

    /**
     * Adapter for the list view, replaced by xmlData after each load; it is assigned on the
     * background thread and attached to the list on the UI thread, and it is null until the first
     * load gets that far, which the search watcher checks.
     */
    XmlToListAdapter xmlToList;
    /**
     * Tag name of the XML elements that xmlData treats as one row each.
     */
    static final String KEY_PARENTNODE = "Inquiryfollowup";

    /**
     * Per-row attribute values, filled by xmlData in step with the arrays below so that index i in
     * each refers to the same element; all are recreated at the start of every load.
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
     * Per-row attribute arrays sized to the element count of the current page; xmlData builds each
     * GetCallList from the entries at the same index.
     */
    String[] InquiryID;
    String[] InquiryNo;
    String[] AttendedDate;
    String[] Firstname;
    String[] Lastname;
    String[] FollowupDate;
    String[] ScheduledDate;
    String[] CurStatus;
    String[] Mobileno;
    String[] Email;
    String[] FlwpColor;
    String[] NextFollowupDate;
    String[] LastFollowupDate;
    String[] TotalFollowup;
    String[] RowNum;
    String[] Total;
    ListView callList;
    Button addCalss;
    UserSessionManager session;
    /**
     * Time of the back press that showed the exit toast; it starts at zero, so the first press
     * always takes the toast branch.
     */
    private long lastBackPressTime = 0;
    private Toast toast;

    /**
     * Page number sent with the next list request; starts at 1, is raised by the MORE button, set
     * back to 1 after a save, and set to 0 when a load fails or the last page is reached.
     */
    private int increment = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmlest);

        Intent intent = getIntent();
        // These extras are used only to build the list URL and, for followupBy, when a follow-up
        // is saved; a missing extra is concatenated as the text null.
        String BoardID = intent.getStringExtra("BoardId");
        String CenterCode = intent.getStringExtra("CenterCode");
        UserNameFollowup = intent.getStringExtra("followupBy");
        UserID = intent.getStringExtra("userid");
        Log.d("TagBOrdID", String.valueOf(BoardID));
        // xmlData appends the page number after the trailing Search7=, and Search6 carries the
        // page size, so page 2 with the default size is requested as ...Search6=20&Search7=2.
        // NUM_ITEMS_PAGE is already 20 here because field initializers run before onCreate.
        XML_URL = "http://portal.example/v3/Data/CenterOnlineDataPage.aspx?action=getFollowupLeads&BoardID=" + BoardID + "&CreatedBy=" + UserID + "&Search6=" + NUM_ITEMS_PAGE + "&Search7=";
        Log.d("XML_URL", XML_URL);

        // The session is used only by the sign out menu item.
        session = new UserSessionManager(getApplicationContext());
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        addCalss = findViewById(R.id.addCAlls);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);

        mainSpinner = findViewById(R.id.mainSpinner);

        TextView txtActionTitle = findViewById(R.id.txtActionTitle);
        TextView txtActionCenter = findViewById(R.id.txtActionCenterCode);
        txtActionTitle.setText("Lead Followup List");
        txtActionCenter.setText("Center Code: " + CenterCode);


        // Overlay and spinner shown by GET_XML_TASK while a page loads.
        relativeLayoutSpinner = findViewById(R.id.relativeProgressBar);
        callList = findViewById(R.id.xmlTest_LISTVIEW);

        textSearch = findViewById(R.id.txtSearch);

        cancelSearchText = findViewById(R.id.imgCancel);

        // One calendar is kept across dialogs, so the date picker opens on the date last chosen,
        // or on today the first time.
        calendar = Calendar.getInstance();

        // Each keystroke filters the current adapter by first or last name; xmlData installs a new
        // adapter built from the unfiltered page, so text left in the box is applied again only
        // when it next changes.
        textSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // no list is there to filter before one has loaded
                if (xmlToList != null) {
                    xmlToList.filter(s.toString());
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // These logs run before any load has finished, when leadCount is still 0.
        Log.d("oncreateCalcu1", "" + (increment * NUM_ITEMS_PAGE));
        Log.d("oncreateCalcu2", "" + leadCount);
        // Without a network no load starts, so the list stays empty and xmlToList stays null.
        if (isNetworkAvailable()) {
            new GET_XML_TASK(increment).execute();
            Log.d("KEY_NUM_ITEMS_PAGE", "" + NUM_ITEMS_PAGE);
        } else {
            Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();
        }

        Log.d("TOTAL", "" + (TOTAL));
        Log.d("PAGECOUNT", "" + leadCount);
        assert addCalss != null;
        // Loads the next page. The button is disabled at once so a second tap cannot start another
        // load before this one ends, and GET_XML_TASK enables it again when its load finishes.
        addCalss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCalss.setEnabled(false);

                // Pages are numbered from 1, so the first tap asks for page 2.
                ++increment;
                Log.d("INCREMENt", "" + (increment * NUM_ITEMS_PAGE));
                Log.d("PAGECOUNT", "" + leadCount);
                new GET_XML_TASK(increment).execute();
                // Worked example with 20 rows a page and 45 leads: page 2 gives 40, which is below
                // 45, so the button reads MORE; page 3 gives 60, which is at least 45, so it reads
                // TOP and increment drops to 0, making the next tap ask for page 1. leadCount here
                // still holds the total from the last finished load, because the task just started
                // runs in the background.
                if ((increment * (NUM_ITEMS_PAGE)) >= leadCount) {
                    addCalss.setEnabled(false);
                    addCalss.setText("TOP");
                    increment = 0;
                    Log.d("condition1", "YEA");
                }else if ((increment * (NUM_ITEMS_PAGE)) > leadCount){
                    addCalss.setEnabled(false);
                    increment = 1;
                    Log.d("condition2", "YEA");
                    new GET_XML_TASK(increment).execute();
                } else {

                    Log.d("condition3", "YEA");
                    addCalss.setText("MORE");
                }

            }
        });
    }

    /**
     * List request URL without its page number; xmlData appends the page.
     */
    String XML_URL;
    /**
     * Total lead count taken from the Total attribute of the last row parsed; it drives the
     * MORE/TOP choice in the button handler.
     */
    public int leadCount;
    /**
     * Total read from the last row of the current page, or 0 for an empty page; it decides whether
     * the MORE button is shown at all.
     */
    int TOTAL;
    /**
     * Rows per page, sent to the server as Search6 and compared against the totals when paging.
     */
    public int NUM_ITEMS_PAGE = 20;

    ActionBar actionBar;
    EditText comment;
    SpinnerAdapter spinnerAdapter_ForStatus;
    SpinnerAdapterForSubStatus spinnerAdapter_ForSubStatus;
    EditText followUp;
    private Calendar calendar;
    /**
     * Progress dialog created for each follow-up dialog and shown by SavingTask; saveFollowUp and
     * SavingTask both dismiss it.
     */
    ProgressDialog saving_pg;

    EditText textSearch;
    ImageView cancelSearchText;
    ProgressBar mainSpinner;
    RelativeLayout relativeLayoutSpinner;

    /**
     * Sent as FollowupBy when a follow-up is saved.
     */
    String UserNameFollowup;
    /**
     * User id sent as CreatedBy in the list URL.
     */
    String UserID = "";


    /**
     * Loads one page in the background; the page number is fixed when the task is created, so
     * later changes to increment do not affect a load already running.
     */
    public class GET_XML_TASK extends AsyncTask<Void, Void, Void> {

        int page;

        public GET_XML_TASK(int page) {
            this.page = page;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // xmlData catches every Exception itself, so the task goes on to onPostExecute after a
            // failed load too.
            xmlData(page);
            Log.d("UnderTask_inc", "" + page);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and hidden in onPostExecute, whether the load worked
            // or not.
            relativeLayoutSpinner.setVisibility(View.VISIBLE);
            mainSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            relativeLayoutSpinner.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
            // Re-enables the paging button that its click handler disabled, including after a tap
            // that set it to TOP.
            addCalss.setEnabled(true);


        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only sign out is handled: it clears the session through UserSessionManager and closes
        // this screen, and any other item goes to the default handling.
        switch (item.getItemId()){
            case R.id.signout:{
                session.logoutUser();
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows the follow-up dialog for one lead. statusDropdown and statusTypeID form one
     * pair of parallel arrays, and substatusDropDown and subStatusTypeID form another: the
     * spinners show the names, and a selection at index i records the id at the same index, which
     * is the value save sends.
     */
    public void showFollowupDialog(final Activity activity, final String name, final String number, int visibility, int position, String[] statusDropdown, final String[] substatusDropDown, final String inquiryID, final String[] subStatusTypeID, final String[] statusTypeID) {

        // A new saving dialog is made for each follow-up dialog and stored in the shared field,
        // where SavingTask and saveFollowUp find it.
        saving_pg = new ProgressDialog(activity);

        // One-element array so the click listener below can set the URL, since anonymous classes
        // can capture only effectively final locals.
        final URL[] connectUrl = new URL[1];

        spinnerAdapter_ForStatus = new SpinnerAdapter(XmlToArrayWithSearchFunc.this, statusDropdown);
        spinnerAdapter_ForSubStatus = new SpinnerAdapterForSubStatus(XmlToArrayWithSearchFunc.this, substatusDropDown);
        final AlertDialog followupDialog = new AlertDialog.Builder(XmlToArrayWithSearchFunc.this).create();
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_calltest_dialog_withcallbutn, null);
        followupDialog.setView(dialogView);

        final TextView headerName = dialogView.findViewById(R.id.calltest_dialogWithCall_headerCallerName_TEXTVIEW);

        final RelativeLayout callButton = dialogView.findViewById(R.id.calltest_dialogWithCall_callButton_RELATIVELAYOUT);
        comment = dialogView.findViewById(R.id.calltest_dialogWithCall_comment_EDITTEXT);
        final Spinner status = dialogView.findViewById(R.id.calltest_dialogWithCall_status_SPINNER);
        final Spinner subStatus = dialogView.findViewById(R.id.calltest_dialogWithCall_subStatus_SPINNER);
        followUp = dialogView.findViewById(R.id.calltest_dialogWithCall_folowUp_EDITTEXT);
        final Button clear = dialogView.findViewById(R.id.calltest_dialogWithCall_clear_BUTTON);
        final Button save = dialogView.findViewById(R.id.calltest_dialogWithCall_save_BUTTON);

        // A value of 88 hides the call button and -1 shows it; any other value leaves the
        // visibility set by the layout. The list adapter passes -1.
        if (visibility == 88) {
            callButton.setVisibility(View.GONE);
        } else if (visibility == -1) {
            callButton.setVisibility(View.VISIBLE);
        }

        headerName.setText(name);

        // When the permission is missing, this tap only requests it and no call is placed; the
        // user must tap again once CALL_PHONE is granted. Request code 123 matches the one used by
        // the list rows.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int permissionCheck = ContextCompat.checkSelfPermission(XmlToArrayWithSearchFunc.this,
                        Manifest.permission.CALL_PHONE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(XmlToArrayWithSearchFunc.this, new String[]{Manifest.permission.CALL_PHONE},
                            123);
                } else {
                    final Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + number));

                    // ACTION_CALL dials without further user input and needs CALL_PHONE to be
                    // granted when it starts.
                    if (ActivityCompat.checkSelfPermission(XmlToArrayWithSearchFunc.this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        XmlToArrayWithSearchFunc.this.startActivity(callIntent);
                    }
                }

            }
        });

        // Holds the sub-status id chosen in the spinner; its listener writes it and save reads it,
        // and it stays null until the spinner reports a selection.
        final String[] subtypeID_temp = new String[1];
        comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the comment box loses focus.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        subStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes subStatusTypeID, which lines up with the sub-status names
                // shown.
                subtypeID_temp[0] = subStatusTypeID[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same scheme for the main status id.
        final String[] statustypeID_temp = new String[1];
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statustypeID_temp[0] = statusTypeID[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Writes the picked date into the shared calendar and shows it as yyyy-MM-dd. monthOfYear
        // is zero-based like Calendar.MONTH, so it is stored unchanged, and Locale.US keeps the
        // digits ASCII whatever the device locale.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                followUp.setText(simpleDateFormat.format(calendar.getTime()));
                followUp.setTextColor(getResources().getColor(R.color.black));
            }

        };
        // TYPE_NULL keeps the keyboard from opening, so the date can be set only through the
        // picker.
        followUp.setInputType(InputType.TYPE_NULL);
        followUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens on finger lift only, so one tap opens one picker rather than
                // one per touch event.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    new DatePickerDialog(XmlToArrayWithSearchFunc.this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }

                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
        status.setAdapter(spinnerAdapter_ForStatus);
        subStatus.setAdapter(spinnerAdapter_ForSubStatus);

        followupDialog.show();
        // Tapping outside closes the dialog and discards what was typed; nothing is saved.
        followupDialog.setCanceledOnTouchOutside(true);
        // Clear resets the form to empty text and the first spinner entries without closing the
        // dialog.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.setText("");
                status.setSelection(0);
                subStatus.setSelection(0);
                followUp.setText("");

            }

        });

        Log.d("XXUSERNAME", UserNameFollowup);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when Save is tapped; the reason and status ids come from the
                // spinner listeners and are null if a spinner never reported a selection.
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
                if (isNetworkAvailable()) {

                    try {
                        // The URL string is fixed; the catch is there because the URL constructor
                        // declares MalformedURLException.
                        connectUrl[0] = new URL("http://portal.example/v3/Data/CenterOnlineDataPage.aspx");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the comment and the follow-up date are checked; the status and
                    // sub-status ids are not.
                    if (validationSuccess(comment.getText().toString(), followUp.getText().toString())) {
                        // The click already runs on the UI thread, so runOnUiThread runs the
                        // Runnable at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SavingTask(activity, connectUrl[0], inquiryID, FOLLOWUPBY, REMARK, FOLLOWUPNEXTTIME, FOLLWUPREASON, FOLLWUPSTATUS).execute();
                            }
                        });

                        // The form is cleared and the dialog closed right away, before the save
                        // has finished; a failure is reported later by a toast from saveFollowUp.
                        comment.setText("");
                        followUp.setText("");
                        status.setSelection(0);
                        subStatus.setSelection(0);
                        followupDialog.dismiss();
                        // The reload restarts at page 1. On API 11 and later, AsyncTask.execute
                        // runs tasks one at a time on the default serial executor, so the reload
                        // begins only after the save request has completed.
                        increment = 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new GET_XML_TASK(increment).execute();
                            }
                        });
                    } else {
                        // validationSuccess has already shown a toast and a field error; this
                        // alert follows them.
                        showFieldsMissingAlert();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    /**
     * Checks the comment first and the date second and stops at the first empty one, so with both
     * empty only the comment gets an error mark. Returns true when both have text, and text made
     * only of spaces counts as filled.
     */
    private Boolean validationSuccess(String commentText, String followupDate) {
        if (commentText.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter some comments",
                    Toast.LENGTH_LONG).show();
            comment.setError("Enter Comments");
            return false;
        } else if (followupDate.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Followp Date",
                    Toast.LENGTH_LONG).show();
            followUp.setError("Enter Followp Date");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The alert can be closed only with OK, because setCancelable(false) ignores back presses and
     * outside taps.
     */
    private void showFieldsMissingAlert() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder.setMessage("Please ensure all Fields are filled")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        android.app.AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();
    }

    /**
     * Posts one follow-up as multipart/form-data with the fields action=doFollowupLeads,
     * OInquiryID, FollowupBy, Remark, FollowupNextTIme, FollwupReason and FollwupStatus. It runs
     * on SavingTask's background thread and reports success or failure through toasts posted to
     * the UI thread. IO errors are caught here, not thrown, despite the throws clause.
     */
    public void saveFollowUp(URL connect, String INQUIRYID, String FOLLOWUPBY, String REMARK,
                             String FOLLOWUPNEXTTIME, String FOLLWUPREASON, String FOLLWUPSTATUS) throws
            IOException {

        // Each part is a boundary line, a Content-Disposition header, a blank line and the value,
        // each line ended with CRLF.
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        String Tag = "fSnd";
        try {

            Log.e(Tag, "Starting Http File Sending to URL");

            // Open a HTTP connection to the URL
            HttpURLConnection conn = (HttpURLConnection) connect.openConnection();

            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // Enable POST method
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");

            // The boundary named in this header must match the one written between the parts
            // below.
            conn.setRequestProperty(
                    "Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // DataOutputStream.writeBytes keeps only the low eight bits of each char, so fields
            // written this way arrive intact only when they hold single-byte characters.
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
            // FollowupBy and Remark hold user text and are encoded as UTF-8 bytes, so characters
            // wider than one byte survive.
            dos.write((FOLLOWUPBY + lineEnd).getBytes("UTF-8"));
            dos.writeBytes(twoHyphens + boundary + lineEnd);

            dos.writeBytes("Content-Disposition: form-data; name=\"Remark\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.write((REMARK + lineEnd).getBytes("UTF-8"));
            dos.writeBytes(twoHyphens + boundary + lineEnd);

            dos.writeBytes("Content-Disposition: form-data; name=\"FollowupNextTIme\"" + lineEnd);
            dos.writeBytes(lineEnd);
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

            // closing boundary of the multipart form data
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();

            // getResponseCode completes the request and blocks until the status line arrives.
            Log.e(Tag, "File Sent, Response: " + String.valueOf(conn.getResponseCode()));

            // HttpURLConnection.getInputStream throws IOException for error status codes, and that
            // lands in the IOException handler below.
            InputStream is = conn.getInputStream();

            int ch;

            // Reads the reply one byte at a time and casts each byte to char, so it is logged as
            // if each byte were one character; the body is used only for the log.
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            Log.i("Response", b.toString());
            dos.close();
            is.close();
            conn.disconnect();
            // The success toast follows any reply that getInputStream reads without error.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XmlToArrayWithSearchFunc.this, "SAVED SUCCESSFULL", Toast.LENGTH_LONG).show();
                }
            });
        } catch (MalformedURLException ex) {
            // Java requires this catch to come before the one for IOException, its superclass.
            saving_pg.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XmlToArrayWithSearchFunc.this, "Connection Timed Out", Toast.LENGTH_LONG).show();
                }
            });
            Log.e(Tag, "URL error 1: " + ex.getMessage(), ex);
        } catch (IOException ioe) {
            saving_pg.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XmlToArrayWithSearchFunc.this, "Connection Timed Out", Toast.LENGTH_LONG).show();
                }
            });
            Log.e(Tag, "IO error 2: " + ioe.getMessage(), ioe);
        }
    }


    /**
     * Downloads the given page of the list, parses it, and rebuilds every per-row collection and
     * the adapter. It runs on GET_XML_TASK's background thread, so view changes are posted with
     * runOnUiThread.
     */
    public void xmlData(int page) {
        try {
            XmlParser parser = new XmlParser();
            // Any exception from XmlParser's download or parse, or from the parsing below, ends in
            // the catch at the bottom.
            String xml = parser.getXmlFromUrl(XML_URL + page); // getting XML
            Log.d("XML_new", xml);
            Document doc = parser.getDomElement(xml); // getting DOM element
            // Each element with this tag, anywhere in the document, becomes one row, in document
            // order.
            NodeList nl = doc.getElementsByTagName(KEY_PARENTNODE);
            Log.d("nodelist_lenght", String.valueOf(nl.getLength()));

            // Fresh collections on every load, so a new page replaces the old rows instead of
            // being appended to them.
            getCallLists = new ArrayList<GetCallList>();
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

            // Arrays sized to the element count; with no matching elements they are empty and the
            // list shows nothing.
            InquiryID = new String[nl.getLength()];
            InquiryNo = new String[nl.getLength()];
            AttendedDate = new String[nl.getLength()];
            Firstname = new String[nl.getLength()];
            Lastname = new String[nl.getLength()];
            FollowupDate = new String[nl.getLength()];
            ScheduledDate = new String[nl.getLength()];
            CurStatus = new String[nl.getLength()];
            Mobileno = new String[nl.getLength()];
            Email = new String[nl.getLength()];
            FlwpColor = new String[nl.getLength()];
            NextFollowupDate = new String[nl.getLength()];
            LastFollowupDate = new String[nl.getLength()];
            TotalFollowup = new String[nl.getLength()];
            RowNum = new String[nl.getLength()];
            Total = new String[nl.getLength()];
            Log.e("KEY_Total", String.valueOf(KEY_Total.size()));
            for (int i = 0; i < nl.getLength(); i++) {

                // DOM getAttribute returns an empty string for an attribute the element lacks, so
                // a missing field becomes empty text, not null.
                Element e = (Element) nl.item(i);
                KEY_InquiryID.add(e.getAttribute("InquiryID"));
                InquiryID[i] = e.getAttribute("InquiryID");
                Log.e("Inquiry[]", InquiryID[i]);
                Log.e("InquiryID", e.getAttribute("InquiryID"));

                KEY_InquiryNo.add(e.getAttribute("InquiryNo"));
                InquiryNo[i] = e.getAttribute("InquiryNo");
                Log.e("InquiryNo[]", InquiryNo[i]);
                Log.e("InquiryNo", e.getAttribute("InquiryNo"));

                KEY_AttendedDate.add(e.getAttribute("AttendedDate"));
                AttendedDate[i] = e.getAttribute("AttendedDate");
                Log.e("AttendedDate[]", AttendedDate[i]);
                Log.e("AttendedDate", e.getAttribute("AttendedDate"));

                KEY_Firstname.add(e.getAttribute("Firstname"));
                Firstname[i] = e.getAttribute("Firstname");
                Log.e("Firstname[]", Firstname[i]);
                Log.e("Firstname", e.getAttribute("Firstname"));

                KEY_Lastname.add(e.getAttribute("Lastname"));
                Lastname[i] = e.getAttribute("Lastname");
                Log.e("Lastname[]", Lastname[i]);
                Log.e("Lastname", e.getAttribute("Lastname"));

                KEY_FollowupDate.add(e.getAttribute("FollowupDate"));
                FollowupDate[i] = e.getAttribute("FollowupDate");
                Log.e("FollowupDate[]", FollowupDate[i]);
                Log.e("FollowupDate", e.getAttribute("FollowupDate"));

                Log.e("ScheduledDate", e.getAttribute("ScheduledDate"));
                KEY_ScheduledDate.add(e.getAttribute("ScheduledDate"));
                ScheduledDate[i] = e.getAttribute("ScheduledDate");
                Log.e("ScheduledDate[]", ScheduledDate[i]);

                KEY_CurStatus.add(e.getAttribute("CurStatus"));
                CurStatus[i] = e.getAttribute("CurStatus");
                Log.e("CurStatus[]", CurStatus[i]);
                Log.e("CurStatus", e.getAttribute("CurStatus"));

                KEY_Mobileno.add(e.getAttribute("Mobileno"));
                Mobileno[i] = e.getAttribute("Mobileno");
                Log.e("Mobileno[]", Mobileno[i]);
                Log.e("Mobileno", e.getAttribute("Mobileno"));

                KEY_Email.add(e.getAttribute("Email"));
                Email[i] = e.getAttribute("Email");
                Log.e("Email[]", Email[i]);
                Log.e("Email", e.getAttribute("Email"));

                KEY_FlwpColor.add(e.getAttribute("FlwpColor"));
                FlwpColor[i] = e.getAttribute("FlwpColor");
                Log.e("FlwpColor[]", FlwpColor[i]);
                Log.e("FlwpColor", e.getAttribute("FlwpColor"));

                KEY_NextFollowupDate.add(e.getAttribute("NextFollowupDate"));
                NextFollowupDate[i] = e.getAttribute("NextFollowupDate");
                Log.e("NextFollowupDate[]", NextFollowupDate[i]);
                Log.e("NextFollowupDate", e.getAttribute("NextFollowupDate"));

                KEY_LastFollowupDate.add(e.getAttribute("LastFollowupDate"));
                LastFollowupDate[i] = e.getAttribute("LastFollowupDate");
                Log.e("LastFollowupDate[]", LastFollowupDate[i]);
                Log.e("LastFollowupDate", e.getAttribute("LastFollowupDate"));

                KEY_TotalFollowup.add(e.getAttribute("TotalFollowup"));
                TotalFollowup[i] = e.getAttribute("TotalFollowup");
                Log.e("TotalFollowup[]", TotalFollowup[i]);
                Log.e("TotalFollowup", e.getAttribute("TotalFollowup"));

                KEY_RowNum.add(e.getAttribute("RowNum"));
                RowNum[i] = e.getAttribute("RowNum");
                Log.e("RowNum[]", RowNum[i]);
                Log.e("RowNum", e.getAttribute("RowNum"));

                KEY_Total.add(e.getAttribute("Total"));
                Total[i] = e.getAttribute("Total");
                Log.e("Total[]", Total[i]);
                // Each row overwrites leadCount, so the last row's Total is kept; an empty or
                // non-numeric Total throws NumberFormatException, which ends the load through the
                // catch below.
                leadCount = Integer.parseInt(e.getAttribute("Total"));
                Log.e("Total", e.getAttribute("Total"));


            }
            // Index of the last row built, logged after the loop; it stays 0 for an empty page.
            int nodelistLoop= 0;
            for (int temp = 0; temp < Total.length; temp++) {
                Log.d("tempSize", String.valueOf(AttendedDate[temp]));
                Log.d("GetCallList_Data", InquiryID[temp]);
                Log.d("GetCallList_Data", InquiryNo[temp]);
                Log.d("GetCallList_Data", AttendedDate[temp]);
                Log.d("GetCallList_Data", Firstname[temp]);
                Log.d("GetCallList_Data", Lastname[temp]);

                // GetCallList takes the sixteen attributes in this fixed order.
                GetCallList getCallList = new GetCallList(InquiryID[temp], InquiryNo[temp], AttendedDate[temp],
                        Firstname[temp], Lastname[temp], FollowupDate[temp],
                        ScheduledDate[temp], CurStatus[temp], Mobileno[temp], Email[temp], FlwpColor[temp], NextFollowupDate[temp],
                        LastFollowupDate[temp], TotalFollowup[temp], RowNum[temp], Total[temp]);
                getCallLists.add(getCallList);
                nodelistLoop= temp;
            }
            Log.e("nodelistloop", String.valueOf(nodelistLoop));
            // Built on the background thread from the new rows; the list view sees it only once
            // the UI-thread runnable below runs.
            xmlToList = new XmlToListAdapter(XmlToArrayWithSearchFunc.this, getCallLists);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callList.setAdapter(xmlToList);

                }
            });
            // Example: a page whose last row has Total 45 gives TOTAL 45, which is above 20, so
            // the MORE button is shown; a Total of 15 hides it, and an empty page gives 0 and
            // hides it too.
            TOTAL = Total.length == 0 ? 0 : Integer.parseInt(Total[Total.length-1]);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TOTAL > NUM_ITEMS_PAGE) {
                        addCalss.setVisibility(View.VISIBLE);
                    } else {
                        addCalss.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // A failed load sets the page counter to 0, so the next MORE tap asks for page 1.
            // setAdapter is called only on the success path, so the list view keeps the last
            // adapter it was given.
            increment = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XmlToArrayWithSearchFunc.this, "Connection Timed Out \n Try Again", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }
    }



    /**
     * Two presses within four seconds ask for confirmation. For example, a press at 10 s shows the
     * toast and a second one at 12 s opens the exit dialog, but a second press at 15 s only shows
     * the toast again.
     */
    @Override
    public void onBackPressed() {
        if (this.lastBackPressTime < System.currentTimeMillis() - 4000) {
            toast = Toast.makeText(this, "Press again to Exit", Toast.LENGTH_LONG);
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            // Hides the hint toast before the dialog appears.
            if (toast != null) {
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
                    .setNegativeButton("Cancel", null).show();
        }
    }

    /**
     * Hides the soft keyboard for the window that holds view.
     */
    public void hideKeyboard(View view) {

        InputMethodManager ObjImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ObjImm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Spinner adapter that shows one row per status name; getItem returns the position, not the
     * string.
     */
    public class SpinnerAdapter extends BaseAdapter {

        Context context;

        private String[] list;
        private LayoutInflater mInflater;

        public SpinnerAdapter(Context context, String[] list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return position;


        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListContentForStatus holder;
            if (convertView == null) {

                // A row is inflated only when the spinner has no view to reuse; the holder stored
                // in the tag lets reused views skip findViewById.
                mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.row_textview_teacher_childcare_popup_spinner, null);

                holder = new ListContentForStatus();

                holder.text = convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ListContentForStatus) convertView.getTag();
            }
            holder.text.setText(list[position]);
            return convertView;
        }
    }


    /**
     * View holder shared by both spinner adapters.
     */
    static class ListContentForStatus {

        TextView text;

    }

    /**
     * List adapter for the lead rows. Circularlist is the list shown and is changed in place by
     * filter, while arraylist is a separate copy of every row of the page, used to search and to
     * restore. The adapter also loads the status and sub-status choices for the follow-up dialog
     * into its array fields.
     */
    public class XmlToListAdapter extends BaseAdapter {

        /**
         * Status and sub-status arrays filled by statusxmlData and substatusxmlData. Each set is
         * parallel by index, and the arrays keep their contents between lookups until a later
         * lookup reaches its own assignments.
         */
        String[] displayName, isActive, useFor, type, typeID, subStatus_for, subStatus_type, subStatus_typeID;
        ArrayList<String> firstName = new ArrayList<>();
        ArrayList<String> LastName = new ArrayList<>();
        ArrayList<String> NextfollowUpDate = new ArrayList<>();
        ArrayList<String> LastfollowUpDate = new ArrayList<>();
        ArrayList<String> notificaltionColor = new ArrayList<>();
        ArrayList<String> followUpCount = new ArrayList<>();
        ArrayList<String> inquiryID = new ArrayList<>();
        /**
         * Visibility code passed to showFollowupDialog, where -1 shows the call button.
         */
        int hideCallButton = -1;
        private ListView listView;
        /**
         * The same list object handed in by xmlData, so filter also changes the activity's
         * getCallLists.
         */
        private List<GetCallList> Circularlist = null;
        /**
         * Copy of every row given at construction; filter searches this copy and never changes it.
         */
        private ArrayList<GetCallList> arraylist;
        String getStatusXMLURL = "http://portal.example/v3/Data/CenterOnlineDataPage.aspx?action=getAutoTypeMaster&UseFor=InquiryStatus";
        String getSubStatusXMLURL = "http://portal.example/v3/Data/CenterOnlineDataPage.aspx?action=getFollowupSubStatus";
        ProgressDialog getStatusXmlProgressBar;
        LayoutInflater inflater;
        ArrayList<String> mobileNos = new ArrayList<>();
        /**
         * Position of the row last tapped, set by both row buttons.
         */
        int p;
        Activity activity;
        /**
         * Position of the row view created last, used to pick the animation direction.
         */
        private int lastPosition = -1;

        public XmlToListAdapter(Activity activity, ArrayList<GetCallList> name) {
            this.activity = activity;
            this.Circularlist = name;
            arraylist = new ArrayList<GetCallList>();
            arraylist.addAll(Circularlist);
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // Counts the filtered rows, not all rows.
            return Circularlist.size();
        }

        @Override
        public Object getItem(int position) {
            return Circularlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            // Row views are created only when there is none to recycle; ViewHolder caches the
            // child views so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // listView holds null here, and with a null root LayoutInflater ignores
                // attachToRoot and returns the inflated row itself.
                convertView = inflater.inflate(R.layout.activity_calltest_listactivity_items, listView, true);
                AnimationUtils.loadAnimation(activity,
                        (position > lastPosition) ? R.anim.up_from_bottom
                                : R.anim.down_from_top);
                lastPosition = position;
                // This field is replaced each time a new row view is made, and GetInquiryStatus
                // shows whichever dialog was made last.
                getStatusXmlProgressBar = new ProgressDialog(activity);
                viewHolder.callerName = convertView.findViewById(R.id.calltest_item_contactName_TEXTVIEW);
                viewHolder.nxtFollowpdate = convertView.findViewById(R.id.calltest_item_nextFollowUp_TEXTVIEW);
                viewHolder.lastFollowpdate = convertView.findViewById(R.id.calltest_item_lastFollowUp_TEXTVIEW);
                viewHolder.totalFoloowUpNotification = convertView.findViewById(R.id.calltest_item_callNotification_TEXTVIEW);
                viewHolder.notificationBgColor = convertView.findViewById(R.id.calltest_item_callNotification_background_LINEARLAYOUT);
                viewHolder.callFunctionDialogImage = convertView.findViewById(R.id.calltest_item_call_BUTTON);
                viewHolder.followUpFuctionDialogImage = convertView.findViewById(R.id.calltest_item_edit_IMAGEVIEW);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.callerName.setText(Circularlist.get(position).getKEY_Firstname1() + " " + Circularlist.get(position).getKEY_Lastname1());
            // Html.fromHtml renders the label in bold black and the date in maroon; the date text
            // is inserted as it is.
            viewHolder.nxtFollowpdate.setText(Html.fromHtml("<html><body><b><font color=\"black\">To Call On &nbsp:  </font></b><font color=\"Maroon\"><b>" + Circularlist.get(position).getKEY_NextFollowupDate1() + "</b></font><body></html>"));
            viewHolder.lastFollowpdate.setText(Html.fromHtml("<html><body><b><font color=\"black\">Last Called : </font></b><b><font color=\"teal\">" + Circularlist.get(position).getKEY_LastFollowupDate1() + "</font></b></body></html>"));
            viewHolder.totalFoloowUpNotification.setText(Circularlist.get(position).getKEY_TotalFollowup1());
            // Badge color follows FlwpColor: success gives green, danger red and warning orange.
            // Any other value sets nothing, so a recycled row keeps the background it had before.
            if (Circularlist.get(position).getKEY_FlwpColor1().equals("success")) {
                viewHolder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_green_calltest_notfication_count);
            }
            if (Circularlist.get(position).getKEY_FlwpColor1().equals("danger")) {
                viewHolder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_red_calltest_notfication_count);
            }
            if (Circularlist.get(position).getKEY_FlwpColor1().equals("warning")) {
                viewHolder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_orange_calltest_notfication_count);
            }
            // Call button: it requires a network because, once the call starts, GetInquiryStatus
            // loads the status lists and then opens the follow-up dialog.
            viewHolder.callFunctionDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        Log.d("Whose Number?", Circularlist.get(position).getKEY_Mobileno1());
                        p = position;
                        Log.d("Positions", "" + p);
                        int permissionCheck = ContextCompat.checkSelfPermission(XmlToArrayWithSearchFunc.this,
                                Manifest.permission.CALL_PHONE);

                        // Without CALL_PHONE, this tap only asks for the permission, and neither
                        // the call nor the dialog happens.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(XmlToArrayWithSearchFunc.this, new String[]{Manifest.permission.CALL_PHONE},
                                    123);
                        } else {
                            final Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + Circularlist.get(position).getKEY_Mobileno1()));

                            if (ActivityCompat.checkSelfPermission(XmlToArrayWithSearchFunc.this, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                // Starts the status lookup, which later opens the follow-up dialog
                                // for this row, then places the call.
                                new GetInquiryStatus(p, activity).execute();
                                XmlToArrayWithSearchFunc.this.startActivity(callIntent);
                            }
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();
                    }

                }
            });


            // Edit button: it opens the same dialog without placing a call.
            viewHolder.followUpFuctionDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    p = position;
                    if (isNetworkAvailable()) {
                        new GetInquiryStatus(p, activity).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "NO NETWORK", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Downloads the status list and fills the five parallel arrays, one entry per Type
         * element. On any exception it logs and returns, and if that happens before the arrays are
         * replaced, the previous arrays stay.
         */
        void statusxmlData() {

            try {
                XmlParser parser = new XmlParser();
                String xml = parser.getXmlFromUrl(getStatusXMLURL); // getting XML
                Log.d("XML_new", xml);

                Document doc = parser.getDomElement(xml); // getting DOM element

                NodeList nl = doc.getElementsByTagName("Type");

                // Arrays sized to the number of Type elements, so an empty reply gives an empty
                // status spinner.
                typeID = new String[nl.getLength()];
                type = new String[nl.getLength()];
                displayName = new String[nl.getLength()];
                useFor = new String[nl.getLength()];
                isActive = new String[nl.getLength()];
                Log.d("nodelist_lenght", String.valueOf(nl.getLength()));


                for (int i = 0; i < typeID.length; i++) {

                    Element e = (Element) nl.item(i);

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
         * Same pattern for sub-statuses, read from reason elements: Type gives the name shown and
         * TypeID the id sent on save.
         */
        void substatusxmlData() {

            try {
                XmlParser parser = new XmlParser();
                String xml = parser.getXmlFromUrl(getSubStatusXMLURL); // getting XML
                Log.d("XML_new", xml);

                Document doc = parser.getDomElement(xml); // getting DOM element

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
         * Case-insensitive substring search on first or last name, using the device locale. With
         * the query an, a row named Anita Rao or Ravi Khan stays and Ravi Rao is dropped. An empty
         * query restores every row in the original order.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Circularlist is cleared and refilled from arraylist, so the full copy has to stay
            // unchanged.
            Circularlist.clear();

            if (charText.length() == 0) {
                Circularlist.addAll(arraylist);
            } else {
                for (GetCallList c : arraylist) {
                    if (c.getKEY_Firstname1().toLowerCase(Locale.getDefault()).contains(charText) || c.getKEY_Lastname1().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Circularlist.add(c);
                    }

                }
            }

            // Tells the list view to redraw with the filtered rows.
            notifyDataSetChanged();

        }

        public class ViewHolder {
            public TextView callerName;
            public TextView nxtFollowpdate;
            public TextView lastFollowpdate;
            public ImageView callFunctionDialogImage;
            public ImageView followUpFuctionDialogImage;
            public TextView totalFoloowUpNotification;
            public LinearLayout notificationBgColor; /*calltest_item_callNotification_background_LINEARLAYOUT*/
        }

        /**
         * Loads both choice lists off the UI thread, then opens the follow-up dialog for the row
         * at position.
         */
        class GetInquiryStatus extends AsyncTask<Void, Void, Void> {
            int position;
            Activity activity;

            public GetInquiryStatus(int positions, Activity activity) {
                this.activity = activity;
                this.position = positions;
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Loads statuses first, then sub-statuses; each method catches its own errors, so
                // onPostExecute always runs.
                statusxmlData();
                substatusxmlData();

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                getStatusXmlProgressBar.setMessage("Wait");
                getStatusXmlProgressBar.show();

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                getStatusXmlProgressBar.dismiss();
                // A failed status lookup opens no dialog
                if (displayName == null || subStatus_type == null) {
                    Toast.makeText(getApplicationContext(), "Connection Timed Out \n Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                // Passes -1 so the dialog shows its call button. The name arrays go to the
                // spinners and the id arrays line up with them by index, and position indexes
                // Circularlist as filtered when the dialog opens.
                showFollowupDialog(activity, Circularlist.get(position).getKEY_Firstname1() + " " + Circularlist.get(position).getKEY_Lastname1(), Circularlist.get(position).getKEY_Mobileno1(), hideCallButton, p, displayName, subStatus_type, Circularlist.get(position).getKEY_InquiryID1(), subStatus_typeID, typeID);
            }
        }

    }


    /**
     * Runs saveFollowUp off the UI thread with the values given to its constructor.
     */
    public class SavingTask extends AsyncTask<String, Void, Void> {

        URL connect;
        String INQUIRYID, FOLLOWUPBY, REMARK, FOLLOWUPNEXTTIME, FOLLWUPREASON, FOLLWUPSTATUS;
        Activity activity;

        public SavingTask(Activity activity, URL connect, String INQUIRYID, String FOLLOWUPBY, String REMARK,
                          String FOLLOWUPNEXTTIME, String FOLLWUPREASON, String FOLLWUPSTATUS) {

            this.INQUIRYID = INQUIRYID;
            this.connect = connect;
            this.activity = activity;
            this.FOLLOWUPBY = FOLLOWUPBY;
            this.REMARK = REMARK;
            this.FOLLOWUPNEXTTIME = FOLLOWUPNEXTTIME;
            this.FOLLWUPREASON = FOLLWUPREASON;
            this.FOLLWUPSTATUS = FOLLWUPSTATUS;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismisses the saving dialog on the UI thread after saveFollowUp returns, whether or
            // not it succeeded.
            saving_pg.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                saveFollowUp(connect, INQUIRYID, FOLLOWUPBY, REMARK, FOLLOWUPNEXTTIME, FOLLWUPREASON, FOLLWUPSTATUS);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute already runs on the UI thread, so this Runnable runs at once; the
            // dialog is the one made in showFollowupDialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saving_pg.setMessage("SAVING..PLEASE WAIT");
                    saving_pg.show();

                }
            });
        }
    }


    /**
     * Spinner adapter for sub-status names; it works like SpinnerAdapter, including getItem
     * returning the position.
     */
    public class SpinnerAdapterForSubStatus extends BaseAdapter {

        Context context;

        private String[] list;
        private LayoutInflater mInflater;

        public SpinnerAdapterForSubStatus(Context context, String[] list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return position;


        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListContentForStatus holder;
            if (convertView == null) {

                mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.row_textview_teacher_childcare_popup_spinner, null);

                holder = new ListContentForStatus();

                holder.text = convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ListContentForStatus) convertView.getTag();
            }
            holder.text.setText(list[position]);
            return convertView;
        }
    }

    // This method checks if device connected to a wifi or LAN or Mobile Network
    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline,
        // and a network that exists but is not connected counts as offline too.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
