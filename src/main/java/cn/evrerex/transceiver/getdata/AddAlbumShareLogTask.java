/*
 * Records a share of an album by passing the "albumid" value from the task bundle to
 * addAlbumShareLog. The reply is never read and nothing is posted on success. Only the four
 * checked failures post a code to the service, each with no data.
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
 * 专辑分享统计
 *
 */
public class AddAlbumShareLogTask extends AbsTask<BaseService> {

    RequestXMLResource requestXMLResource;

    public AddAlbumShareLogTask(BaseService t, Bundle b) {
        super(t, b);
        requestXMLResource = RequestXMLResource.getInstance(t);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void run() {
        String objectId = b.getString("albumid");
        Status status = new Status();
        try {
            // The return value is dropped, so the receiver hears back only when one of the catches
            // below fires.
            requestXMLResource.addAlbumShareLog(objectId);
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
