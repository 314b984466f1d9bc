/*
 * Runs each download as an HTTP GET on one shared background thread, so downloads queue and run
 * one after another. The response, or any exception, goes to the given FileHttpResponseHandler,
 * and the connection manager is shut down afterwards.
 */
package cn.evrerex.transceiver.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载客户端，每次一个后台线程
 */
public class AsyncHttpClient {
	/**
	 * Because sendResponseMessage writes the file on this thread, a second download starts only
	 * after the first file is written.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void download(final String url, final FileHttpResponseHandler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					// Read timeout 100 s and connect timeout 10 s, both in milliseconds.
					client.getParams().setIntParameter("http.socket.timeout", 100000);
					client.getParams().setIntParameter("http.connection.timeout", 10000);
					// trim drops surrounding whitespace; a null url throws here and is reported
					// through sendFailureMessage.
					HttpResponse response = client.execute(new HttpGet(url.trim()));
					handler.sendResponseMessage(response);
				} catch (Exception e) {
					handler.sendFailureMessage(e);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
	}
}
