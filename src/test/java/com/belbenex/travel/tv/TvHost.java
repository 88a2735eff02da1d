package com.belbenex.travel.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.TravelServer;

/** The TV as a host: starts activities as the system would, follows the ones they start, presses remote keys. */
public final class TvHost {
	public TravelServer server;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<>();
	public final List<Intent> unresolved = new ArrayList<>();

	public TvHost() throws Exception {
		server = new TravelServer(0, Paths.get("stubs/server/data.json"));
		System.setProperty("travel.server", server.url());
		// a TV has no touch screen: its windows are never in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	public void close() {
		server.stop();
	}

	// the backend comes back at the address the app knows
	public void restartServer() throws Exception {
		server = new TravelServer(Integer.parseInt(server.url().replaceAll(".*:", "")), Paths.get("stubs/server/data.json"));
	}

	public Activity launcher() {
		return launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty())
				stack.peek().pause();
			stack.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		settle(1000);
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	// lets background work finish and the main looper's clock run on, following started and finished screens
	public void settle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			follow();
		}
	}

	private void follow() {
		Activity top = top();
		if (top == null)
			return;
		ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		if (next != null) {
			if (next.intent.getComponent() == null) {
				unresolved.add(next.intent);
			} else {
				launch(next.intent);
				startedBy.put(top(), next);
			}
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
			if (c.get().isFinishing()) {
				boolean wasTop = c == stack.peek();
				stack.remove(c);
				c.pause().stop().destroy();
				ShadowActivity.IntentForResult start = startedBy.remove(c.get());
				if (wasTop && !stack.isEmpty()) {
					ShadowActivity shadow = shadowOf(c.get());
					if (start != null && start.requestCode >= 0)
						shadowOf(top()).receiveResult(start.intent, shadow.getResultCode(), shadow.getResultIntent());
					stack.peek().resume();
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void press(int keyCode) {
		// through the window, as the system delivers keys: what the screen leaves moves the focus
		ViewRootImpl window = top().getWindow().getDecorView().getViewRootImpl();
		window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle(400);
	}

	public void type(String text) {
		EditText box = find(top().getWindow().getDecorView(), EditText.class);
		box.requestFocus();
		box.append(text);
		settle(100);
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	// the texts a viewer sees on the foreground screen
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(top().getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown() || view.getAlpha() == 0)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
