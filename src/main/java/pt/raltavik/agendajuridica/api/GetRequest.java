/*
 * Runs an authenticated HTTP GET on a background thread. params[0] is a path appended to
 * serverUrl(), the credentials string goes unchanged into the Authorization header, and the
 * response body is stored in result. AsyncRequest.onPostExecute hands the returned ERROR_TYPE, or
 * the result when it is null, to the command.
 */
package pt.raltavik.agendajuridica.api;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import pt.raltavik.agendajuridica.api.ResponseCommand.ERROR_TYPE;

public class GetRequest extends AsyncRequest {
	private String base64EncodedCredentials;

	public GetRequest(ResponseCommand command, String base64EncodedCredentials, String tag) {
		super(command, tag);
		this.base64EncodedCredentials = base64EncodedCredentials;
	}

	@Override
	protected ERROR_TYPE doInBackground(Object... params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(serverUrl()+((String) params[0]));

		ResponseHandler<String> handler = new BasicResponseHandler();
		try {
			if (params.length < 1)
				return ERROR_TYPE.GENERAL;

			// When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
			// this null reaches no command.
			if (isCancelled()) return null;
			request.setHeader("Authorization", base64EncodedCredentials);
			// BasicResponseHandler returns the body for 2xx replies and throws
			// HttpResponseException, a ClientProtocolException, for status 300 or more, so such
			// replies map to NETWORK and I/O failures to GENERAL.
			result = httpclient.execute(request, handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			return ERROR_TYPE.NETWORK;
		} catch (IOException e) {
			e.printStackTrace();
			httpclient.getConnectionManager().shutdown();
			return ERROR_TYPE.GENERAL;
		}
		httpclient.getConnectionManager().shutdown();
		return null;
	}

}
