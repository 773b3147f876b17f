package com.belletia.tableassistant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

/** The app started as Android starts it, with its board drawn as the device would draw it. */
class Board {
	final TableAssistantActivity activity;
	final View view;
	final Bitmap frame;

	Board() {
		activity = Robolectric.buildActivity(TableAssistantActivity.class).setup().get();
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		draw();
	}

	void draw() {
		view.draw(new Canvas(frame));
	}

	int pixel(float fx, float fy) {
		return frame.getPixel((int) (fx * frame.getWidth()), (int) (fy * frame.getHeight()));
	}
}
