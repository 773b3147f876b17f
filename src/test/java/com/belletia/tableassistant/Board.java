package com.belletia.tableassistant;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import Terreno.Elemento;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app started as Android starts it, driven as a user drives it: touches on the board, each
 * followed by a drawn frame as the device would draw it, and clicks on the dialogs' views.
 */
class Board {
	final TableAssistantActivity activity;
	final View view;
	final Bitmap frame;
	private long downTime;

	Board() {
		// setup() takes the activity through creation and layout, so the view already has its size
		// when the bitmap is made from it.
		activity = Robolectric.buildActivity(TableAssistantActivity.class).setup().get();
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		draw();
	}

	void draw() {
		view.draw(new Canvas(frame));
	}

	/**
	 * Coordinates are fractions of the frame; on a 320-pixel-wide frame, 0.25 reads column 80.
	 */
	int pixel(float fx, float fy) {
		return frame.getPixel((int) (fx * frame.getWidth()), (int) (fy * frame.getHeight()));
	}

	static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// MOVE and UP reuse the DOWN time, so the view treats them as one gesture.
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
		// Advancing the main looper runs posted callbacks before the frame is drawn.
		idle(20);
		draw();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Four equal steps ending on the target: a drag from x 100 to 300 moves through 150, 200,
		// 250 and 300.
		for (int i = 1; i <= 4; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Press and hold until the long press fires, then lift the finger. */
	void hold(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Holding 100 ms past the long-press timeout makes the long press fire before the finger
		// lifts.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Swipes in from the left or right edge, then taps the entry that runs metodo. */
	void menu(boolean left, String metodo) {
		String side = left ? "izq" : "der";
		// The swipe is skipped only when this panel is open and drawn at its full width.
		if (!(Boolean) get(left ? "menu_izquierdo" : "menu_derecho")
				|| !get("dibujar_menu_" + side).equals(get("menu_" + side + "_ancho"))) {
			closeMenus();
			int w = view.getWidth();
			// The press starts 2 px from the edge, the moves start 32 px in, and they sweep 230 px
			// for the left panel or 210 px for the right.
			float from = left ? 2 : w - 2, first = left ? 32 : w - 32, to = left ? first + 230 : first - 210;
			touch(MotionEvent.ACTION_DOWN, from, view.getHeight() / 2);
			for (int i = 0; i <= 4; i++) touch(MotionEvent.ACTION_MOVE, first + (to - first) * i / 4, view.getHeight() / 2);
			touch(MotionEvent.ACTION_UP, to, view.getHeight() / 2);
		}
		// the tap areas of the panel's earlier, narrower frames stay in the map: take the widest
		Rect entrada = new Rect();
		for (Map.Entry<Rect, String> e : this.<Map<Rect, String>>get(left ? "elementosMenuIzq" : "elementosMenuDer").entrySet())
			if (e.getValue().equals(metodo) && e.getKey().width() > entrada.width()) entrada = e.getKey();
		// An empty rectangle means no entry matched metodo.
		if (entrada.isEmpty()) fail("no menu entry " + metodo);
		tap(entrada.exactCenterX(), entrada.exactCenterY());
	}

	/** Slides an open menu shut: press inside it, drag it back, release. */
	void closeMenus() {
		float y = view.getHeight() - 10;
		if ((Boolean) get("menu_izquierdo") && (Float) get("dibujar_menu_izq") != 0) {
			// Press 5 px inside the open panel's edge and drag it to the screen edge.
			drag((Float) get("menu_izq_ancho") - 5, y, 1, y);
		} else if ((Boolean) get("menu_derecho") && (Float) get("dibujar_menu_der") != 0) {
			drag(view.getWidth() - (Float) get("menu_der_ancho") + 5, y, view.getWidth() - 1, y);
		}
	}

	/** Right menu, add players: the count raised to the number of points, OK, one tap a point. */
	void addPlayers(float... xy) {
		menu(false, "menu_insercion");
		// The count starts at 1, so n points need n-1 clicks: six floats, three points, two
		// clicks.
		for (int i = 2; i <= xy.length / 2; i++) click(R.id.d_add_player_add);
		click(R.id.d_add_player_ok);
		for (int i = 0; i < xy.length; i += 2) tap(xy[i], xy[i + 1]);
	}

	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	<T extends View> T find(int id) {
		return dialog().findViewById(id);
	}

	void click(int id) {
		find(id).performClick();
		idle(20);
		draw();
	}

	List<Elemento> players() {
		return get("elementos");
	}

	/** The board's own state, as it draws it. */
	@SuppressWarnings("unchecked")
	<T> T get(String campo) {
		try {
			// getDeclaredField looks only in the view's own class, not in its superclasses.
			Field f = view.getClass().getDeclaredField(campo);
			f.setAccessible(true);
			return (T) f.get(view);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test instead of returning null.
			throw new AssertionError(e);
		}
	}
}
