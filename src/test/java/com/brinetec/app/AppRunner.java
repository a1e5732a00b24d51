package com.brinetec.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.brinetec.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of running the app, as Android would: starts MyeAppMainActivity, shows its welcome screen for its duration, then each activity
 * that the app opens, with the backend replacement listening on port 8421, prints the texts and buttons of each screen and saves a PNG of it in target/screens.
 * Run with: mvn test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	@Test
	public void run() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		// The shipped config names this port in its links, so the backend replacement must listen
		// on it before the first screen makes its calls.
		BackendServer server = BackendServer.start(8421);
		AppHarness.prepare();
		show(dir, 0, AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), MyeAppMainActivity.class)));
		// Ends the welcome duration; only after this does the launcher start the init state and
		// finish.
		AppHarness.welcomeShown();
		Intent next;
		// Screen 0 is the launcher; the loop ends once no activity is waiting to be started.
		for (int n = 1; (next = AppHarness.nextStarted()) != null; n++) {
			show(dir, n, AppHarness.open(next));
			AppHarness.settle(0); // the screen's server calls end, and what they open follows
		}
		server.stop();
	}

	private static void show(File dir, int n, Activity screen) throws Exception {
		String type = screen.getClass().getSimpleName();
		System.out.println("== screen " + n + ": " + type + " " + screen.getIntent().getExtras());
		View content = screen.findViewById(android.R.id.content);
		print(content, "  ");
		// createBitmap throws on a zero width or height, which a view that was never laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		File png = new File(dir, n + "-" + type + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png);
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Button extends TextView, so buttons are printed here too and only marked with the
		// prefix.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + (view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
