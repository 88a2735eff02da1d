package com.belbenex.travel.tv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as a TV does (the host's part only). Launches the launcher activity, or
 * -Dactivity=Name with -Dextras="key=value;key:int=1;key:rect=l,t,r,b", then presses -Dkeys (UP DOWN LEFT RIGHT ENTER BACK
 * ESCAPE MENU, WAIT, or text:words for the input box). After each step it prints the foreground
 * screen, its texts and any new toast, and saves target/screens/NN-STEP.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvRun {
	private String lastToast;

	@Test
	public void run() throws Exception {
		TvHost tv = new TvHost();
		System.out.println("backend stand-in at " + tv.server.url());
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			tv.launcher();
		} else {
			Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
					"com.belbenex.travel.tv." + name));
			for (String pair : System.getProperty("extras", "").split(";")) {
				if (!pair.contains("="))
					continue;
				String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
				if (key.endsWith(":int"))
					intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
				else if (key.endsWith(":rect"))
					intent.putExtra(key.substring(0, key.length() - 5), Rect.unflattenFromString(value.replace(',', ' ')));
				else
					intent.putExtra(key, value);
			}
			tv.launch(intent);
		}
		tv.settle(2000);
		int step = 0;
		show(tv, step++, "START");
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.isEmpty())
				continue;
			if (key.startsWith("text:"))
				tv.type(key.substring(5));
			else if (key.equals("WAIT"))
				tv.settle(2000);
			else
				tv.press(KeyEvent.keyCodeFromString(key.matches("[A-Z]+") && !key.startsWith("KEYCODE_")
						? (key.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "KEYCODE_DPAD_" + key : "KEYCODE_" + key) : key));
			tv.settle(1000);
			show(tv, step++, key.replaceAll("[^A-Za-z0-9]", "_"));
		}
		tv.close();
	}

	private void show(TvHost tv, int step, String label) throws Exception {
		Activity top = tv.top();
		System.out.println("== " + step + " " + label + ": " + (top == null ? "(no screen)" : top.getClass().getSimpleName()));
		if (top == null)
			return;
		System.out.println("   texts: " + tv.texts());
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast))
			System.out.println("   toast: " + toast);
		lastToast = toast;
		for (Intent intent : tv.unresolved)
			System.out.println("   asks the system: " + intent);
		tv.unresolved.clear();
		View root = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", step, label)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
