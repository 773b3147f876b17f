package com.belletia.tableassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.WindowManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: the app starts full screen on the football field with its start message; saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsOnTheFootballFieldWithTheStartMessage() throws Exception {
		Board board = new Board();
		// FileOutputStream throws if the target directory is missing.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			board.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The window asks for full screen.
		assertTrue((board.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// futbol_v3's placeholder colour, away from every line
		assertEquals(Color.rgb(0x1E, 0x7A, 0x46), board.pixel(0.25f, 0.85f));
		// halfway line and a penalty box side of the football field
		assertEquals(Color.WHITE, board.pixel(0.5f, 0.85f));
		assertEquals(Color.WHITE, board.pixel(0.1375f, 0.5f));
		// the start message: dark text on a white tab at the top
		int dark = 0;
		// Pixels in the top 25 rows with green below 100 count as text; more than 50 of them show
		// that the message is drawn.
		for (int x = 0; x < board.frame.getWidth(); x++)
			for (int y = 0; y < 25; y++)
				if (Color.green(board.frame.getPixel(x, y)) < 100) dark++;
		assertTrue(dark > 50);
		// The tab behind the text is white.
		assertEquals(Color.WHITE, board.pixel(0.3f, 0.06f));
	}
}
