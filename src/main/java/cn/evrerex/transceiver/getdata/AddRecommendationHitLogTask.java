/*
 * Logs a recommendation hit by forwarding three bundle strings, "module", "type" and "ObjectId",
 * in that order to addRecommendationHitLog. Nothing is posted on success, and the four checked
 * failures post codes 527 to 530 with no data.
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
 * 我要推荐统计
 *module操作类型,type 平台类型  ObjectId操作内容
 */
public class AddRecommendationHitLogTask extends AbsTask<BaseService> {

    RequestXMLResource requestXMLResource;

    public AddRecommendationHitLogTask(BaseService t, Bundle b) {
        super(t, b);
        requestXMLResource = RequestXMLResource.getInstance(t);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void run() {
        String module = b.getString("module");
        String type = b.getString("type");
        // This key is spelled "ObjectId" with capitals, unlike the lowercase keys of the share and
        // class tasks, and the caller must match it exactly.
        String objectId = b.getString("ObjectId");
        Status status = new Status();
        try {
            // Argument order matters: module comes first, then type, then the object id.
            requestXMLResource.addRecommendationHitLog(module,type,objectId);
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
