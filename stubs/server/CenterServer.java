/*
 * Stand-in for the centre's server page /v3/Data/CenterOnlineDataPage.aspx, which can't be had
 * here. It is not the real server: a small working replacement, with the JDK alone, that computes
 * every answer from its data file (stubs/center-data.txt, or the file given as the argument) and
 * the request. It listens on 127.0.0.1 port 80; stubs/hosts points the app's host names at it.
 *
 * Start it from the project's folder:  java stubs/server/CenterServer.java [data-file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterServer {

    static final String PATH = "/v3/Data/CenterOnlineDataPage.aspx";

    /** One record of the data file: its kind and its fields, in the order the file gives them. */
    static class Row {
        final String kind;
        final String[] f;

        Row(String kind, String[] f) {
            this.kind = kind;
            this.f = f;
        }
    }

    // user|name|password|Tag1|BoardIDs|CenterCodes|UserId
    final List<Row> users = new ArrayList<Row>();
    // notification|UserId|Title|Message
    final List<Row> notifications = new ArrayList<Row>();
    // status|TypeID|Type|DisplayName|UseFor|IsActive
    final List<Row> statuses = new ArrayList<Row>();
    // substatus|TypeID|Type|for
    final List<Row> subStatuses = new ArrayList<Row>();
    // lead|InquiryID|InquiryNo|BoardID|CreatedBy|Firstname|Lastname|Mobileno|Email|AttendedDate|
    //      FollowupDate|ScheduledDate|NextFollowupDate|LastFollowupDate|CurStatus
    final List<Row> leads = new ArrayList<Row>();
    // followup|InquiryID|Flwpby|Msg|MsgDt
    final List<Row> followups = new ArrayList<Row>();

    /** The parameters of every request answered, oldest first. */
    public final List<Map<String, String>> received =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    HttpServer http;

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/center-data.txt"));
        System.out.println("Stand-in server listening on http://127.0.0.1:80" + PATH);
    }

    public static CenterServer start(File data) throws IOException {
        final CenterServer server = new CenterServer();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] all = line.split("\\|", -1);
            Row row = new Row(all[0], java.util.Arrays.copyOfRange(all, 1, all.length));
            server.table(row.kind).add(row);
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.http.createContext(PATH, exchange -> server.answer(exchange));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    List<Row> table(String kind) {
        switch (kind) {
            case "user": return users;
            case "notification": return notifications;
            case "status": return statuses;
            case "substatus": return subStatuses;
            case "lead": return leads;
            case "followup": return followups;
            default: throw new IllegalArgumentException("unknown record kind " + kind);
        }
    }

    void answer(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        readForm(exchange.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(new String(body, StandardCharsets.UTF_8),
                    type.substring(type.indexOf("boundary=") + 9), p);
        } else if (body.length > 0) {
            readForm(new String(body, StandardCharsets.ISO_8859_1), p);
        }
        received.add(p);
        String action = String.valueOf(p.get("action"));
        String xml;
        int code = 200;
        switch (action) {
            case "Dologin": xml = login(p); break;
            case "getNotification": xml = notifications(p); break;
            case "getFollowupLeads": xml = leads(p); break;
            case "getAutoTypeMaster": xml = statuses(p); break;
            case "getFollowupSubStatus": xml = subStatuses(); break;
            case "getLast3FollowupOfLead": xml = lastFollowups(p); break;
            case "doFollowupLeads": xml = saveFollowup(p); break;
            default:
                code = 400;
                xml = "<Error Message=\"unknown action " + attr(action) + "\" />";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // A failed login answers no User element at all, nor a UserInfo one, which starts the same way.
    synchronized String login(Map<String, String> p) {
        for (Row u : users) {
            if (u.f[0].equals(p.get("Username")) && u.f[1].equals(p.get("Password"))) {
                return "<UserInfo><User" + attrs(new String[]{"Tag1", "BoardIDs", "CenterCodes", "UserId"},
                        u.f[2], u.f[3], u.f[4], u.f[5]) + " /></UserInfo>";
            }
        }
        return "<NewDataSet />";
    }

    synchronized String notifications(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (Row n : notifications) {
            if (n.f[0].equals(p.get("UserID"))) {
                sb.append("<Notification").append(attrs(new String[]{"UserID", "Title", "Message"}, n.f)).append(" />");
            }
        }
        return sb.append("</NewDataSet>").toString();
    }

    synchronized String leads(Map<String, String> p) {
        List<Row> found = new ArrayList<Row>();
        String createdBy = p.get("CreatedBy");
        for (Row l : leads) {
            if (l.f[2].equals(p.get("BoardID"))
                    && (createdBy == null || createdBy.isEmpty() || l.f[3].equals(createdBy))) {
                found.add(l);
            }
        }
        int from = 0, to = found.size();
        if (p.get("Search6") != null && !p.get("Search6").isEmpty()) {
            int size = Integer.parseInt(p.get("Search6"));
            String page = p.get("Search7");
            int number = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
            from = Math.max(0, Math.min(found.size(), (number - 1) * size));
            to = number < 1 ? from : Math.min(found.size(), from + size);
        }
        String[] names = {"InquiryID", "InquiryNo", "AttendedDate", "Firstname", "Lastname", "FollowupDate",
                "ScheduledDate", "CurStatus", "Mobileno", "Email", "FlwpColor", "NextFollowupDate",
                "LastFollowupDate", "TotalFollowup", "RowNum", "Total"};
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (int i = from; i < to; i++) {
            String[] l = found.get(i).f;
            sb.append("<Inquiryfollowup").append(attrs(names, l[0], l[1], l[8], l[4], l[5], l[9], l[10], l[13],
                    l[6], l[7], color(l[11]), l[11], l[12], String.valueOf(followupsOf(l[0]).size()),
                    String.valueOf(i + 1), String.valueOf(found.size()))).append(" />");
        }
        return sb.append("</NewDataSet>").toString();
    }

    // The badge colour: a next follow-up date past is danger, today warning, later success.
    static String color(String nextDate) {
        int c = LocalDate.parse(nextDate).compareTo(LocalDate.now());
        return c < 0 ? "danger" : c == 0 ? "warning" : "success";
    }

    synchronized String statuses(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (Row s : statuses) {
            if (s.f[3].equals(p.get("UseFor"))) {
                sb.append("<Type").append(attrs(new String[]{"TypeID", "Type", "DisplayName", "UseFor", "IsActive"}, s.f))
                        .append(" />");
            }
        }
        return sb.append("</NewDataSet>").toString();
    }

    synchronized String subStatuses() {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (Row s : subStatuses) {
            sb.append("<reason").append(attrs(new String[]{"TypeID", "Type", "for"}, s.f)).append(" />");
        }
        return sb.append("</NewDataSet>").toString();
    }

    synchronized String lastFollowups(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (Row l : leads) {
            if (l.f[7].equals(p.get("EmailID")) && l.f[6].equals(p.get("MobileNo"))) {
                List<Row> all = followupsOf(l.f[0]);
                // newest first: by date, and the later entry first on the same date
                Collections.reverse(all);
                Collections.sort(all, (a, b) -> b.f[3].compareTo(a.f[3]));
                for (Row m : all.subList(0, Math.min(3, all.size()))) {
                    sb.append("<msg").append(attrs(new String[]{"Flwpby", "Msg", "MsgDt"}, m.f[1], m.f[2], m.f[3]))
                            .append(" />");
                }
            }
        }
        return sb.append("</NewDataSet>").toString();
    }

    synchronized String saveFollowup(Map<String, String> p) {
        for (Row l : leads) {
            if (l.f[0].equals(p.get("OInquiryID"))) {
                String today = LocalDate.now().toString();
                followups.add(new Row("followup", new String[]{l.f[0], p.get("FollowupBy"), p.get("Remark"), today}));
                l.f[11] = LocalDate.parse(p.get("FollowupNextTIme")).toString();
                l.f[12] = today;
                for (Row s : statuses) {
                    if (s.f[0].equals(p.get("FollwupStatus"))) {
                        l.f[13] = s.f[1];
                    }
                }
                return "<NewDataSet><Result InquiryID=\"" + attr(l.f[0]) + "\" TotalFollowup=\""
                        + followupsOf(l.f[0]).size() + "\" /></NewDataSet>";
            }
        }
        return "<NewDataSet><Error Message=\"unknown inquiry\" /></NewDataSet>";
    }

    List<Row> followupsOf(String inquiryId) {
        List<Row> found = new ArrayList<Row>();
        for (Row m : followups) {
            if (m.f[0].equals(inquiryId)) {
                found.add(m);
            }
        }
        return found;
    }

    static String attrs(String[] names, String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            sb.append(' ').append(names[i]).append("=\"").append(attr(values[i])).append('"');
        }
        return sb.toString();
    }

    static String attr(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void readForm(String form, Map<String, String> p) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // Parts are "--boundary CRLF headers CRLF CRLF value CRLF"; empty parts and the closing one hold no name.
    static void readMultipart(String body, String boundary, Map<String, String> p) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int name = part.indexOf("name=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name < 0 || start < 0) {
                continue;
            }
            String value = part.substring(start + 4);
            p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }
}
