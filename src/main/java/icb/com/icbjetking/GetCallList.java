/*
 * Holds one record of inquiry and follow-up data as sixteen string values. The constructor fills
 * every value at once, and paired getters and setters read or replace them one at a time. No value
 * is parsed or checked, so dates, counts and the row number stay in whatever text form the caller
 * supplies. The object keeps no state beyond these fields.
 */
package icb.com.icbjetking;

public class GetCallList {
    /**
     * Each field starts as an empty string, but the only constructor assigns every one of them, so
     * these defaults never survive construction. A null argument is stored as null and later
     * returned unchanged by its getter.
     */
    private String KEY_InquiryID1 = "", KEY_InquiryNo1="", KEY_AttendedDate1="", KEY_Firstname1="", KEY_Lastname1="",
            KEY_FollowupDate1="",KEY_ScheduledDate1="", KEY_CurStatus1="",KEY_Mobileno1="",KEY_Email1 ="",KEY_FlwpColor1="",KEY_NextFollowupDate1="",KEY_LastFollowupDate1="",KEY_TotalFollowup1="",KEY_RowNum1 ="",KEY_Total1 ="";

    /**
     * Every argument is positional and of type String, so swapping two of them compiles silently.
     * For example, passing ScheduledDate before FollowupDate stores each date in the other's
     * field, so callers must keep this exact order of sixteen values.
     */
    public GetCallList(String InquiryID, String InquiryNo, String AttendedDate, String Firstname, String Lastname,
                       String FollowupDate, String ScheduledDate, String CurStatus,String Mobileno, String Email,
                       String FlwpColor, String NextFollowupDate, String LastFollowupDate, String TotalFollowup, String RowNum, String Total)
    {
        KEY_InquiryID1 = InquiryID;
        KEY_InquiryNo1 = InquiryNo;
        KEY_AttendedDate1 = AttendedDate;
        KEY_Firstname1 = Firstname;
        KEY_Lastname1 = Lastname;
        KEY_FollowupDate1 = FollowupDate;
        KEY_ScheduledDate1 = ScheduledDate;
        KEY_CurStatus1 = CurStatus;
        KEY_Mobileno1 = Mobileno;
        KEY_Email1 = Email;
        KEY_FlwpColor1 = FlwpColor;
        KEY_NextFollowupDate1 = NextFollowupDate;
        KEY_LastFollowupDate1 = LastFollowupDate;
        KEY_TotalFollowup1 = TotalFollowup;
        KEY_RowNum1 = RowNum;
        KEY_Total1 = Total;
    }

    /**
     * Each getter and setter below touches only its own field. A setter changes nothing else, so
     * TotalFollowup or Total are not recomputed when related values such as the follow-up dates
     * are replaced.
     */
    public String getKEY_InquiryID1() {
        return KEY_InquiryID1;
    }
    public void setKEY_InquiryID1(String KEY_InquiryID1) {
        this.KEY_InquiryID1 = KEY_InquiryID1;
    }

    public String getKEY_InquiryNo1() {
        return KEY_InquiryNo1;
    }
    public void setKEY_InquiryNo1(String KEY_InquiryNo1) {
        this.KEY_InquiryNo1 = KEY_InquiryNo1;
    }
    public String getKEY_AttendedDate1() {
        return KEY_AttendedDate1;
    }
    public void setKEY_AttendedDate1(String KEY_AttendedDate1) {
        this.KEY_AttendedDate1 = KEY_AttendedDate1;
    }
    public String getKEY_Firstname1() {
        return KEY_Firstname1;
    }
    public void setKEY_Firstname1(String KEY_Firstname1) {
        this.KEY_Firstname1 = KEY_Firstname1;
    }
    public String getKEY_Lastname1() {
        return KEY_Lastname1;
    }
    public void setKEY_Lastname1(String KEY_Lastname1) {
        this.KEY_Lastname1 = KEY_Lastname1;
    }
    public String getKEY_FollowupDate1() {
        return KEY_FollowupDate1;
    }
    public void setKEY_FollowupDate1(String KEY_FollowupDate1) {
        this.KEY_FollowupDate1 = KEY_FollowupDate1;
    }
    public String getKEY_ScheduledDate1() {
        return KEY_ScheduledDate1;
    }
    public void setKEY_ScheduledDate1(String KEY_ScheduledDate1) {
        this.KEY_ScheduledDate1 = KEY_ScheduledDate1;
    }
    public String getKEY_CurStatus1() {
        return KEY_CurStatus1;
    }
    public void setKEY_CurStatus1(String KEY_CurStatus1) {
        this.KEY_CurStatus1 = KEY_CurStatus1;
    }
    public String getKEY_Mobileno1() {
        return KEY_Mobileno1;
    }
    public void setKEY_Mobileno1(String KEY_Mobileno1) {
        this.KEY_Mobileno1 = KEY_Mobileno1;
    }
    public String getKEY_Email1() {
        return KEY_Email1;
    }
    public void setKEY_Email1(String KEY_Email1) {
        this.KEY_Email1 = KEY_Email1;
    }
    /**
     * FlwpColor is kept as plain text like the other values, and nothing here turns it into a
     * color.
     */
    public String getKEY_FlwpColor1() {
        return KEY_FlwpColor1;
    }
    public void setKEY_FlwpColor1(String KEY_FlwpColor1) {
        this.KEY_FlwpColor1 = KEY_FlwpColor1;
    }
    public String getKEY_NextFollowupDate1() {
        return KEY_NextFollowupDate1;
    }
    public void setKEY_NextFollowupDate1(String KEY_NextFollowupDate1) {
        this.KEY_NextFollowupDate1 = KEY_NextFollowupDate1;
    }
    public String getKEY_LastFollowupDate1() {
        return KEY_LastFollowupDate1;
    }
    public void setKEY_LastFollowupDate1(String KEY_LastFollowupDate1) {
        this.KEY_LastFollowupDate1 = KEY_LastFollowupDate1;
    }
    public String getKEY_TotalFollowup1() {
        return KEY_TotalFollowup1;
    }
    public void setKEY_TotalFollowup1(String KEY_TotalFollowup1) {
        this.KEY_TotalFollowup1 = KEY_TotalFollowup1;
    }
    /**
     * RowNum and Total are strings, so a caller that compares or sums them must parse them first.
     * An empty or non-numeric value would fail at that parse, not here.
     */
    public String getKEY_RowNum1() {
        return KEY_RowNum1;
    }
    public void setKEY_RowNum1(String KEY_RowNum1) {
        this.KEY_RowNum1 = KEY_RowNum1;
    }
    public String getKEY_Total1() {
        return KEY_Total1;
    }
    public void setKEY_Total1(String KEY_Total1) {
        this.KEY_Total1 = KEY_Total1;
    }

}
