package pt.raltavik.agendajuridica;

import android.os.Looper;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the office server stand-in (stubs/server) on 127.0.0.1 and points the app's server
 * setting at it; also waits for the app's background requests.
 */
public final class StubServer implements Closeable {
	public static final String USER = "advogado", PASSWORD = "segredo";
	private final Process process;

	public StubServer() throws IOException {
		process = new ProcessBuilder("python3", "stubs/server/server.py", "0", USER, PASSWORD)
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		int port = Integer.parseInt(line.replace("listening on", "").trim());
		System.setProperty("agendajuridica.server", "http://127.0.0.1:" + port + "/agenda-juridica/");
	}

	public static String credentials(String user, String password) {
		return "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	/** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Override
	public void close() {
		process.destroy();
	}
}
