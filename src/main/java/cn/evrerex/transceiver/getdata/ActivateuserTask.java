/*
 * Fetches the user's details from the server through getactivateuser and hands them to the service
 * in one message. run parses the reply's "status" JSON into a Status and, only when its code is
 * "0", parses "userInfo" into a GetUserIdEntity. Both go out under code 673 with keys "result" and
 * "status". Each of the four checked failures instead posts its own code with null data.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.GetUserIdEntity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * 激活APP后,获取用户信息
 */
public class ActivateuserTask extends AbsTask<BaseService> {
    RequestXMLResource requestXMLResource;

    public ActivateuserTask(BaseService t, Bundle b) {
        super(t, b);
        requestXMLResource=RequestXMLResource.getInstance(t);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void run() {
        // Because of these empty defaults, a null map or a non-"0" code still sends 673, with an
        // empty user under "result".
        Status status = new Status();
        GetUserIdEntity user=new GetUserIdEntity();
        try {
            Map<String, Object> map = requestXMLResource
                    .getactivateuser();
            if (map != null) {
                String statusStr = map.get("status").toString();
                status = JsonTools.getBean(statusStr, Status.class);
                // A code such as "1" skips the userInfo parse, so the empty user created above is
                // what gets sent.
                if(status.getCode().equals("0"))
                {
                    String userStr = map.get("userInfo").toString();
                    user= JsonTools.getBean(userStr,GetUserIdEntity.class);
                }
            }
            Bundle bData = new Bundle();
            bData.putParcelable("result", user);
            bData.putParcelable("status",status);
            t.updateClient(673, bData);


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
