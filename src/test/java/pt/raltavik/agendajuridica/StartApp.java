/*
 * Runs the app with native graphics against StubServer and captures the first screen, then signs
 * in as StubServer's user if a sign-in button is shown and captures again. Each capture idles the
 * main looper, lays the decor view out at 480 by 800, prints the visible text depth-first (a
 * bracketed hint for empty fields) and writes the drawing to a PNG file.
 */
package pt.raltavik.agendajuridica;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), out of the normal test run: starts the server stand-in, launches the
 * launcher activity, prints what the screen shows and draws it to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Try-with-resources destroys the server process even when the activity throws, and the
		// constructor sets the agendajuridica.server property before the activity is built.
		try (StubServer server = new StubServer()) {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			show(activity, "target/start.png");
			View signIn = activity.findViewById(R.id.signIn);
			// With no sign-in button the app opened straight on a later screen, so only one
			// capture is made.
			if (signIn != null) {
				((EditText) activity.findViewById(R.id.username)).setText(StubServer.USER);
				((EditText) activity.findViewById(R.id.password)).setText(StubServer.PASSWORD);
				signIn.performClick();
				show(activity, "target/agenda.png");
			}
		}
	}

	private static void show(MainActivity activity, String png) throws Exception {
		// Idling first runs the work posted to the main thread, so the capture shows the screen
		// after those updates.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Exact specs force 480 by 800 regardless of the window, matching the bitmap so the
		// drawing fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + activity.getTitle() + " (" + png + ")");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (text.length() > 0) System.out.println(text);
			else if (hint != null) System.out.println("[" + hint + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
