package icb.com.icbjetking;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches the XML that the centre's page answers for a URL, and parses it into a DOM document.
 */
public class XmlParser {

    // Getting the XML body that the URL answers, or null when the request fails
    public String getXmlFromUrl(String url) {
        String xml = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);
            xml = EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
        }
        return xml;
    }

    // Parsing XML string into a DOM document
    public Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setExpandEntityReferences(false);
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
        }
        return doc;
    }
}
