/*
 * Callback for request outcomes: a result on success, otherwise one error kind.
 */
package pt.raltavik.agendajuridica.api;

public interface ResponseCommand {
	public enum ERROR_TYPE {AUTHENTICATION, NETWORK, JSON, GENERAL}
	public void onError(ERROR_TYPE type);
	public void onResultReceived(Object... params);
}
