/*
 * Downloads an XML document from a fixed URL on a background thread, copies attributes of every
 * "Inquiryfollowup" element into parallel string lists, and shows them as rows in a ListView.
 * onCreate sets up the action bar and views, then starts GET_XML_TASK. Its onPreExecute shows the
 * spinner, doInBackground calls xmlData, and onPostExecute builds an XmlToListAdapter over six of
 * the lists and hides the spinner. The lists are activity state shared with the adapter, which
 * keeps references to them rather than copies. xmlData must finish filling them before the adapter
 * is attached, and the task's callback order guarantees that.
 */
package icb.com.icbjetking;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlToArrayListMainActivity extends AppCompatActivity {

    RelativeLayout relativeLayoutSpinner;
    ProgressBar mainSpinner;
    public int TOTAL_LIST_ITEMS;
    ActionBar actionBar;
    ListView callList;

    /**
     * Fixed source address, read once per task run by xmlData; nothing in this class changes it.
     */
    String XML_URL = "http://center.example/v3/Data/CenterOnlineDataPage.aspx?action=getFollowupLeads&BoardID=523";

    /**
     * Tag name of the elements that become rows: each matching element adds exactly one entry to
     * every KEY_ list.
     */
    static final String KEY_PARENTNODE = "Inquiryfollowup";

    ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

    /**
     * Parallel lists: index i in every one of them comes from the same XML element. Entries are
     * appended in document order and are not cleared here, so each xmlData call adds to what is
     * already stored.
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

    private int pageCount;

    private int increment = 0;

    public int NUM_ITEMS_PAGE = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before any findViewById call in this method, since those views live in this
        // layout.
        setContentView(R.layout.xmlest);

        actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));

        actionBar.setDisplayShowTitleEnabled(false);


        // setDisplayOptions replaces the whole flag set, so only the custom view is shown.
        // Inflating R.layout.actionbar here is what lets txtActionTitle be found just below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        mainSpinner = findViewById(R.id.mainSpinner);

        TextView txtActionTitle = findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Call List");

        relativeLayoutSpinner = findViewById(R.id.relativeProgressBar);

        callList = findViewById(R.id.xmlTest_LISTVIEW);



        // Network and parsing happen off the main thread. The list is filled later, in the task's
        // onPostExecute, so the screen shows only the spinner until then.
        new GET_XML_TASK().execute();




    }

    /**
     * Runs on the AsyncTask worker thread: fetches the XML text, parses it into a DOM, then walks
     * the matching elements and appends one attribute value per list for each.
     */
    public void xmlData(){
        XmlParser parser  = new XmlParser();
        Log.d("XML_URL", XML_URL);

        String xml = parser.getXmlFromUrl(XML_URL);

        // Turns the downloaded string into a DOM tree; everything after this reads only that tree.
        Document documentXML = parser.getDomElement(xml); // getting DOM
        // element

        Log.d("1", "3");

        Log.d("document", documentXML.toString());

        // getElementsByTagName searches all descendants in document order. With zero matches the
        // loop never runs, the lists stay empty, and the adapter reports a count of 0.
        NodeList nl = documentXML.getElementsByTagName(KEY_PARENTNODE);

        Log.d("nodelist_lenght", String.valueOf(nl.getLength()));

        for (int i = 0; i < nl.getLength(); i++) {

            Log.d("1", "6");

            Log.d("1", "7");

            // The nodes returned by getElementsByTagName are elements, which is why this cast
            // holds and getAttribute is available.
            Element childElement = (Element) nl.item(i);

            Log.d("1", "8");

            // DOM getAttribute returns an empty string rather than null for a missing attribute,
            // so each list grows by one per element even when the server omits a field, keeping
            // the indices aligned.
            KEY_InquiryID.add(childElement.getAttribute("InquiryID"));
            Log.e("InquiryID" , childElement.getAttribute("InquiryID"));
            KEY_InquiryNo.add(childElement.getAttribute("InquiryNo"));
            Log.e("InquiryNo", childElement.getAttribute("InquiryNo"));
            KEY_AttendedDate.add(childElement.getAttribute("AttendedDate"));
            Log.e("AttendedDate", childElement.getAttribute("AttendedDate"));
            KEY_Firstname.add(childElement.getAttribute("Firstname"));
            KEY_Lastname.add(childElement.getAttribute("Lastname"));
            KEY_FollowupDate.add(childElement.getAttribute("FollowupDate"));
            Log.e("FollowupDate", childElement.getAttribute("FollowupDate"));
            Log.e("ScheduledDate", childElement.getAttribute("ScheduledDate"));
            KEY_ScheduledDate.add(childElement.getAttribute("ScheduledDate"));
            KEY_CurStatus.add(childElement.getAttribute("CurStatus"));
            Log.e("CurStatus", childElement.getAttribute("CurStatus"));
            KEY_Mobileno.add(childElement.getAttribute("Mobileno"));
            KEY_Email.add(childElement.getAttribute("Email"));
            // These values are later matched against "success", "danger" and "warning" in getView
            // to pick the badge background.
            KEY_FlwpColor.add(childElement.getAttribute("FlwpColor"));
            Log.e("FlwpColor", childElement.getAttribute("FlwpColor"));
            KEY_NextFollowupDate.add(childElement.getAttribute("NextFollowupDate"));
            Log.e("NextFollowupDate", childElement.getAttribute("NextFollowupDate"));
            KEY_LastFollowupDate.add(childElement.getAttribute("LastFollowupDate"));
            Log.e("LastFollowupDate", childElement.getAttribute("LastFollowupDate"));
            KEY_TotalFollowup.add(childElement.getAttribute("TotalFollowup"));
            Log.e("TotalFollowup", childElement.getAttribute("TotalFollowup"));
            KEY_RowNum.add(childElement.getAttribute("RowNum"));
            Log.e("RowNum", childElement.getAttribute("RowNum"));
            KEY_Total.add(childElement.getAttribute("Total"));
            Log.e("Total", childElement.getAttribute("Total"));


        }

        Log.d("SIZEEE",String.valueOf(KEY_AttendedDate.size()));

    }

    /**
     * Adapter that turns the parallel lists into rows. The row count follows firstName, and each
     * other list is read at the same position.
     */
    public class XmlToListAdapter extends BaseAdapter {


        ArrayList<String> firstName = new ArrayList<String>();
        ArrayList<String> LastName = new ArrayList<String>();
        ArrayList<String> NextfollowUpDate = new ArrayList<String>();
        ArrayList<String> LastfollowUpDate = new ArrayList<String>();
        ArrayList<String> notificaltionColor = new ArrayList<String>();
        ArrayList<String> followUpCount = new ArrayList<String>();

        private ListView listView;
        Activity activity;
        LayoutInflater inflater;

        /**
         * Stores the caller's list references directly, so the adapter sees the activity's lists
         * as they are at display time.
         */
        public XmlToListAdapter (ArrayList<String> firstName, ArrayList<String> lastName,
                           ArrayList<String> NextfollowUpDate,ArrayList<String> LastfollowUpDate,ArrayList<String> notificaltionColor
                           ,ArrayList<String> followUpCount,Activity activity)
        {

            this.firstName = firstName;
            this.LastName = lastName;
            this.activity = activity;
            this.NextfollowUpDate = NextfollowUpDate;
            this.LastfollowUpDate = LastfollowUpDate;
            this.notificaltionColor = notificaltionColor;
            this.followUpCount = followUpCount;
            this.inflater = LayoutInflater.from(activity);


        }

        @Override
        public int getCount() {

            return firstName.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns just the first name for a position, not a whole record.
            return firstName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;


            if (convertView == null) {

                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_calltest_listactivity_items, listView, true);
                viewholder.callerName = convertView.findViewById(R.id.calltest_item_contactName_TEXTVIEW);
                viewholder.nxtFollowpdate = convertView.findViewById(R.id.calltest_item_nextFollowUp_TEXTVIEW);
                viewholder.lastFollowpdate = convertView.findViewById(R.id.calltest_item_lastFollowUp_TEXTVIEW);
                viewholder.totalFoloowUpNotification = convertView.findViewById(R.id.calltest_item_callNotification_TEXTVIEW);
                viewholder.notificationBgColor = convertView.findViewById(R.id.calltest_item_callNotification_background_LINEARLAYOUT);
                viewholder.callFunctionDialogImage = convertView.findViewById(R.id.calltest_item_call_BUTTON);
                viewholder.followUpFuctionDialogImage = convertView.findViewById(R.id.calltest_item_edit_IMAGEVIEW);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }


            // Joins first and last name with one space, for example "Ana" and "Ray" give "Ana
            // Ray".
            viewholder.callerName.setText(firstName.get(position) + " " + LastName.get(position));

            viewholder.nxtFollowpdate.setText("Next Followup Date: " + NextfollowUpDate.get(position));
            viewholder.lastFollowpdate.setText("Last Followup Date: " + LastfollowUpDate.get(position));
            // Shows the TotalFollowup attribute text as-is inside the badge.
            viewholder.totalFoloowUpNotification.setText(followUpCount.get(position));

            // Three separate exact, case-sensitive checks; any other value, including an empty
            // one, leaves the badge background unchanged.
            if (notificaltionColor.get(position).equals("success")) {
                viewholder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_green_calltest_notfication_count);
            }
            if (notificaltionColor.get(position).equals("danger")) {
                viewholder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_red_calltest_notfication_count);
            }
            if (notificaltionColor.get(position).equals("warning")) {
                viewholder.notificationBgColor.setBackgroundResource(R.drawable.circle_bg_orange_calltest_notfication_count);
            }

            viewholder.callFunctionDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
                });
            return  convertView;

        }

        /**
         * Holds the child views of one row so getView can skip findViewById calls when a row is
         * recycled.
         */
        public class ViewHolder {

            public TextView callerName;
            public TextView nxtFollowpdate;
            public TextView lastFollowpdate;
            public TextView totalFoloowUpNotification;
            public LinearLayout notificationBgColor;
            public ImageView callFunctionDialogImage;
            public ImageView followUpFuctionDialogImage;

        }


    }

    /**
     * Task with no input, progress or result types; the parsed data travels through the activity's
     * lists instead of the return value.
     */
    public class GET_XML_TASK extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {

            // The worker thread fills the shared lists here; the UI thread does not touch them
            // until onPostExecute.
            xmlData();

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            relativeLayoutSpinner.setVisibility(View.VISIBLE);

            mainSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.d("SIZEEE",String.valueOf(KEY_AttendedDate.size()));

            final XmlToListAdapter xmlToList = new XmlToListAdapter(KEY_Firstname,KEY_Lastname,KEY_NextFollowupDate,KEY_LastFollowupDate,KEY_FlwpColor,
                    KEY_TotalFollowup,XmlToArrayListMainActivity.this);

            // onPostExecute is already on the UI thread, so runOnUiThread runs this Runnable at
            // once rather than queueing it.
            XmlToArrayListMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    callList.setAdapter(xmlToList);
                }
            });


            // Hides both the overlay layout and the progress bar, revealing the populated list.
            relativeLayoutSpinner.setVisibility(View.GONE);

            mainSpinner.setVisibility(View.GONE);


        }
    }






}
