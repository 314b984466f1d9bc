/*
 * Fetches a URL with an HTTP GET and returns the response body as text, or null on failure.
 * Callers share one eagerly created instance from getInstance. Each doPost call trims the URL,
 * builds a fresh client with its own timeouts and cookie policy, and executes the request. It then
 * shuts that client's connection manager down in finally, so no connection outlives the call.
 */
package cn.evrerex.transceiver.web;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetRequest {
	private static HttpGetRequest httpGetRequest = new HttpGetRequest();
	public static HttpGetRequest getInstance(){
		return httpGetRequest;
	}
    public String doPost(String url) {
        String strRes=null;
        url = url.trim();
        BufferedReader reader = null;
        boolean hasReader = false;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
		    // Timeouts are in milliseconds: reading may wait 100 s and connecting 10 s.
		    client.getParams().setIntParameter("http.socket.timeout", 100000); 
		    client.getParams().setIntParameter("http.connection.timeout", 10000);  
	        HttpGet request = new HttpGet(url);
	        client.getParams().setParameter("http.protocol.cookie-policy", "best-match");  
	        HttpResponse response = client.execute(request);
	        // Any status other than 200 leaves strRes null, the same result an exception gives.
	        if (response.getStatusLine().getStatusCode() == 200) {
	        	StringBuilder sb=new StringBuilder(EntityUtils.toString(response.getEntity()));
				// replaceAll treats "<BR>" as a regex with no special characters, so only that
				// exact upper-case tag becomes CRLF; "<br>" is kept as it is.
				strRes = sb.toString().replaceAll("<BR>","\r\n");
	        }
        } catch (Exception e) {
             e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
            if (hasReader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strRes;
    }
}
