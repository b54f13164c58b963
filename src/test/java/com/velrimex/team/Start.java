package com.velrimex.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import courier.Backend;

/**
 * The start of the app (not a test): starts the backend replacement, sets the device up, launches
 * Index and prints each screen it reaches. Optional steps, separated by ';', are played on the
 * screen in turn: "type VIEW_ID TEXT", "tap TEXT" (a view showing that text, in a showing dialog
 * first, through the first clickable view that holds it or its list row; or else the view of that
 * id), "menu ITEM_ID".
 *   mvn -q test -Dtest=Start -Dstart.steps="type nameET Ana; type mobileNumberET 0811000001; tap Register"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The screens open now, the top one first, with the request code each was opened for (-1 for none). */
	private static final Deque<Activity> screens = new ArrayDeque<Activity>();
	private static final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

	@Test
	public void start() throws Exception {
		Backend backend = "true".equals(System.getProperty("start.registered")) ? TestDevice.setUp() : TestDevice.setUpFresh();
		System.out.println("Backend replacement at " + backend.url());
		screens.push(Robolectric.buildActivity(Index.class).setup().get());
		show();
		for (String step : System.getProperty("start.steps", "").split(";")) {
			String[] word = step.trim().split(" ", 3);
			Activity screen = screens.peek();
			if (word[0].equals("type")) {
				((EditText) screen.findViewById(id(word[1]))).setText(word[2]);
			} else if (word[0].equals("tap")) {
				Dialog dialog = showingDialog();
				String text = step.trim().substring(4);
				if (!(dialog != null && tap(dialog.getWindow().getDecorView(), text))
						&& !tap(screen.getWindow().getDecorView(), text)) {
					screen.findViewById(id(word[1])).performClick();
				}
			} else if (word[0].equals("menu")) {
				shadowOf(screen).clickMenuItem(id(word[1]));
			} else {
				continue;
			}
			System.out.println("> " + step.trim());
			show();
		}
		backend.stop();
	}

	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.velrimex.team");
	}

	private static boolean tap(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return press(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A finger on the view: the first clickable view from it outwards, or the list row that holds it. */
	private static boolean press(View view) {
		for (; view.getParent() instanceof View; view = (View) view.getParent()) {
			if (view.isClickable()) {
				return view.performClick();
			}
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				return list.performItemClick(view, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** The dialog that shows over the screen, or null. */
	private static Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static Toast lastToast;

	/**
	 * Lets the screens' work finish, opens the screens they start, closes the ones that finished
	 * (handing a result back to the screen that asked for it) and prints the top one.
	 */
	private static void show() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TestDevice.settle();
		// Work on a thread of its own (the proof uploads) shows a progress dialog until it ends.
		for (int i = 0; i < 500 && showingDialog() instanceof ProgressDialog; i++) {
			Thread.sleep(20);
			TestDevice.settle();
		}
		while (true) {
			Activity top = screens.peek();
			// Each start is listed twice: as started, and with its request code (-1 without one).
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
			if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
				TestDevice.takePhoto(next);
				System.out.println("  (camera app took a photo)");
				shadowOf(top).callOnActivityResult(forResult.requestCode, Activity.RESULT_OK, null);
			} else if (next != null && next.getComponent() == null) {
				System.out.println("  (asks another app: " + next.getAction() + ")");
			} else if (next != null) {
				Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				requestCodes.put(opened, forResult.requestCode);
				screens.push(opened);
			} else if (top.isFinishing() && screens.size() > 1) {
				screens.pop();
				if (requestCodes.get(top) >= 0) {
					shadowOf(screens.peek()).callOnActivityResult(requestCodes.get(top), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				}
			} else {
				break;
			}
			TestDevice.settle();
		}
		Activity screen = screens.peek();
		System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
		print(screen.getWindow().getDecorView(), "  ");
		if (showingDialog() != null) {
			System.out.println("  [dialog]");
			print(showingDialog().getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + (view instanceof EditText ? "[" + text.getText() + "] " + text.getHint() : text.getText()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
