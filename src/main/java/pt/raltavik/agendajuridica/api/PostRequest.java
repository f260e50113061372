/*
 * Sends an authenticated form POST in the background, the same way GetRequest sends its GET.
 * params[0] is appended to serverUrl(), and nameValuePairs become a URL-encoded body. The response
 * body lands in result, and AsyncRequest.onPostExecute passes it, or the returned error, to the
 * command.
 */
package pt.raltavik.agendajuridica.api;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import pt.raltavik.agendajuridica.api.ResponseCommand.ERROR_TYPE;

public class PostRequest extends AsyncRequest {
	List<NameValuePair> nameValuePairs;
	private String base64EncodedCredentials;

	public PostRequest(ResponseCommand command, List<NameValuePair> nameValuePairs, String base64EncodedCredentials, String tag) {
		super(command, tag);
		this.nameValuePairs = nameValuePairs;
		this.base64EncodedCredentials = base64EncodedCredentials;
	}

	@Override
	protected ERROR_TYPE doInBackground(Object... params) {
		Log.i("PostRequest", "doInBackground");
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serverUrl()+((String) params[0]));

		BasicResponseHandler handler = new BasicResponseHandler();
		try {
			if (params.length < 1)
				return ERROR_TYPE.GENERAL;

			if (isCancelled()) return null;
			httppost.setHeader("Authorization", base64EncodedCredentials);
			// The UrlEncodedFormEntity constructor can throw UnsupportedEncodingException, which
			// is an IOException and so ends up as GENERAL.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			Log.i("PostRequest", "PostRequest: posting to: "+httppost.getURI().toString());
			// A reply with status 300 or more makes BasicResponseHandler throw a
			// ClientProtocolException subclass, reported as NETWORK.
			result = httpclient.execute(httppost, handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			return ERROR_TYPE.NETWORK;
		} catch (IOException e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			return ERROR_TYPE.GENERAL;
		}
		// A client is created for each request, so its connection manager is shut down on success
		// and on each caught failure.
		httpclient.getConnectionManager().shutdown();
		return null;
	}

}
