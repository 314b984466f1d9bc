/*
 * Records that a class was read by passing "classid" from the bundle to addClassHitLog.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * 课程被阅读统计
 *
 */
public class AddClassHitLogTask extends AbsTask<BaseService> {

    RequestXMLResource requestXMLResource;

    public AddClassHitLogTask(BaseService t, Bundle b) {
        super(t, b);
        requestXMLResource = RequestXMLResource.getInstance(t);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void run() {
        // getString returns null when "classid" is absent, and that null goes straight to the
        // request.
        String objectId = b.getString("classid");
        Status status = new Status();
        try {
            // The reply is discarded, so no message follows a normal return. Each of the four
            // checked failures posts its own code, from 527 to 530, with null data.
            requestXMLResource.addClassHitLog(objectId);
        } catch (ConnectTimeoutException e) {
            t.updateClient(528, null);
        } catch (MalformedURLException e) {
            t.updateClient(527, null);
        } catch (ParserConfigurationException e) {
            t.updateClient(530, null);
        } catch (SAXException e) {
            t.updateClient(529, null);
        }
    }
}
