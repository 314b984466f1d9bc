/*
 * Records a share of one audio item by passing "audioid" from the bundle to addAudioShareLog.
 * Nothing is posted on success, and each of the four checked failures posts its own code with null
 * data.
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
 * 单体媒体分享统计
 *
 */
public class AddAudioShareLogTask extends AbsTask<BaseService> {

    RequestXMLResource requestXMLResource;

    public AddAudioShareLogTask(BaseService t, Bundle b) {
        super(t, b);
        requestXMLResource = RequestXMLResource.getInstance(t);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void run() {
        // The key is all lowercase, unlike the download task's "audioId". Bundle keys are
        // case-sensitive, and a missing key hands null to the request.
        String objectId = b.getString("audioid");
        Status status = new Status();
        try {
            // The returned value is dropped, so callers learn only of failures.
            requestXMLResource.addAudioShareLog(objectId);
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
