/*
 * Drives the app inside Robolectric from system properties. run starts a screen, then turns each
 * whitespace-separated token of keys into typing, a phone visit, a new launch, a wait or a key
 * press. After each token it settles for 1000 ms and calls show. intent builds launch intents from
 * a small extras syntax, travel fetches a TravelBean from the local server, and phone finds and
 * follows a QR code. lastToast is the only state kept between steps.
 */
package com.belbenex.travel.tv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.TravelJsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as a TV does (the host's part only). Launches the launcher activity, or
 * -Dactivity=Name with -Dextras="key=value;key:int=1;key:rect=l,t,r,b;key:travel=ID;bundle.key=...", then presses -Dkeys
 * (UP DOWN LEFT RIGHT ENTER BACK ESCAPE MENU, WAIT, text:words for the input box, phone:UID for the phone that
 * scans the QR code on the screen, open:Name|extras to start a screen). After each step it prints the foreground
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
		if (name.isEmpty())
			tv.launcher();
		else
			tv.launch(intent(tv, name, System.getProperty("extras", "")));
		tv.settle(2000);
		int step = 0;
		show(tv, step++, "START");
		// An unset or blank property splits to a single empty string, which the check below skips.
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.isEmpty())
				continue;
			// For open:DiaryActivity2|id=1 the name is the part before the first bar and the
			// extras the part after it; without a bar the second regex removes the whole token,
			// leaving no extras. Any other all-capital word becomes a key code name. UP, DOWN,
			// LEFT, RIGHT and CENTER gain KEYCODE_DPAD_ and the rest gain KEYCODE_, so ENTER
			// becomes KEYCODE_ENTER. Tokens with other characters go to keyCodeFromString
			// unchanged.
			if (key.startsWith("text:"))
				tv.type(key.substring(5));
			else if (key.startsWith("phone:"))
				phone(tv, key.substring(6));
			else if (key.startsWith("open:"))
				tv.launch(intent(tv, key.substring(5).replaceAll("\\|.*", ""), key.replaceAll("^[^|]*\\|?", "")));
			else if (key.equals("WAIT"))
				tv.settle(2000);
			else
				tv.press(KeyEvent.keyCodeFromString(key.matches("[A-Z]+") && !key.startsWith("KEYCODE_")
						? (key.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "KEYCODE_DPAD_" + key : "KEYCODE_" + key) : key));
			tv.settle(1000);
			// Every character outside A-Z, a-z and 0-9 becomes an underscore, so text:abc labels
			// its file text_abc.
			show(tv, step++, key.replaceAll("[^A-Za-z0-9]", "_"));
		}
		tv.close();
	}

	// a screen started as `am start` would: extras key=text, key:int=5, key:rect=l,t,r,b, key:travel=ID; bundle.key=... go into the extra "bundle"
	private static Intent intent(TvHost tv, String name, String extras) throws Exception {
		Bundle top = new Bundle(), bundle = new Bundle();
		for (String pair : extras.split(";")) {
			// A pair without '=' is dropped. The split is at the first '=', so a value may itself
			// contain '='.
			if (!pair.contains("="))
				continue;
			String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
			// The bundle. prefix only picks the target Bundle and is stripped before the type
			// suffix is read, so bundle.type:int=2 puts the int 2 under type in the nested bundle.
			// A rect value such as 0,0,100,50 becomes the space-separated form that
			// Rect.unflattenFromString reads.
			Bundle into = key.startsWith("bundle.") ? bundle : top;
			key = key.replaceFirst("^bundle\\.", "");
			if (key.endsWith(":int"))
				into.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
			else if (key.endsWith(":rect"))
				into.putParcelable(key.substring(0, key.length() - 5), Rect.unflattenFromString(value.replace(',', ' ')));
			else if (key.endsWith(":travel"))
				into.putParcelable(key.substring(0, key.length() - 7), travel(tv, value));
			else
				into.putString(key, value);
		}
		if (!bundle.isEmpty())
			top.putBundle("bundle", bundle);
		return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.belbenex.travel.tv." + name)).putExtras(top);
	}

	// the app's own TravelBean for a travel, parsed from the stand-in's answer
	private static TravelBean travel(TvHost tv, String id) throws Exception {
		// Asks for one page of up to 1000 travels and matches the id exactly; an id not on that
		// page throws like an unknown one.
		for (Object t : TravelJsonParser.parseTravels(get(tv.server.url() + "/scenic.php?method_name=tv_travels&page=1&pageSize=1000")))
			if (((TravelBean) t).id.equals(id))
				return (TravelBean) t;
		throw new IllegalArgumentException("no travel " + id);
	}

	// the phone's part: reads the QR code on the screen and opens its URL as user uid
	private static void phone(TvHost tv, String uid) throws Exception {
		List<ImageView> views = new ArrayList<>();
		// Collects candidate images depth-first from the top screen's decor view, so the first
		// decodable one in that order wins.
		images(tv.top().getWindow().getDecorView(), views);
		for (ImageView view : views) {
			Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i]; // on a white page
			try {
				String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
				// The uid is appended with '&', so the decoded URL is taken to carry a query
				// already; HTML tags are stripped from the reply before printing.
				System.out.println("   phone opens " + url + "&uid=" + uid + ": " + get(url + "&uid=" + uid).replaceAll("<[^>]*>", ""));
				return;
			} catch (ReaderException e) {
				// not a QR code
			}
		}
		System.out.println("   phone: no QR code on the screen");
	}

	private static void images(View view, List<ImageView> out) {
		// isShown also requires every ancestor to be visible, so images on hidden panels are not
		// tried.
		if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
			out.add((ImageView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				images(((ViewGroup) view).getChildAt(i), out);
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void show(TvHost tv, int step, String label) throws Exception {
		Activity top = tv.top();
		System.out.println("== " + step + " " + label + ": " + (top == null ? "(no screen)" : top.getClass().getSimpleName()));
		if (top == null)
			return;
		System.out.println("   texts: " + tv.texts());
		String toast = ShadowToast.getTextOfLatestToast();
		// A toast repeating the previous one's text is not printed again; lastToast follows even a
		// null.
		if (toast != null && !toast.equals(lastToast))
			System.out.println("   toast: " + toast);
		lastToast = toast;
		for (Intent intent : tv.unresolved)
			System.out.println("   asks the system: " + intent);
		tv.unresolved.clear();
		View root = top.getWindow().getDecorView();
		// The size is at least 1 by 1, since Bitmap.createBitmap rejects a zero width or height,
		// as a decor view not yet laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", step, label)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
