package pt.raltavik.agendajuridica.api;

import android.os.AsyncTask;

import pt.raltavik.agendajuridica.api.ResponseCommand.ERROR_TYPE;

/**
 * Background HTTP call. doInBackground returns null on success with the body left in result, or an
 * ERROR_TYPE on failure.
 */
public abstract class AsyncRequest extends AsyncTask<Object, Void, ERROR_TYPE> {
	protected final String TAG;
	protected final ResponseCommand command;
	protected Object result;

	/**
	 * The office server's address, to which the request paths are appended. The system property
	 * agendajuridica.server points runs and tests at another server.
	 */
	protected static String serverUrl() {
		return System.getProperty("agendajuridica.server", "https://www.publisher.example/agenda-juridica/");
	}
	
	public AsyncRequest(ResponseCommand command, String tag) {
		this.command = command;
		this.TAG = tag;
	}
	
	@Override
	protected abstract ERROR_TYPE doInBackground(Object... params);
	
	@Override
	protected void onPostExecute(ERROR_TYPE result) {
		// A null result means success; this runs on the UI thread.
		if (result == null) {
			command.onResultReceived(this.result);
		} else {
			command.onError(result);
		}
	}
}
