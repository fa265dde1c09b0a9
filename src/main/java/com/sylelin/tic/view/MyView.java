/*
 * Keeps the caller's list of corner maps by reference, draws a closed outline with a dot at each
 * corner, and moves the corner nearest a touch as the finger drags. The list is not copied, so
 * drags change the caller's list, which getPoint hands back.
 */
package com.sylelin.tic.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The crop frame laid over a photo: four corners ("x", "y" in view pixels, in drawing order)
 * joined by lines. A touch near a corner drags it.
 */
public class MyView extends View {
	private ArrayList<HashMap<String, Float>> point;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	/**
	 * Index of the corner being dragged; -1 means none.
	 */
	private int dragged = -1;

	public MyView(Activity activity, ArrayList<HashMap<String, Float>> point) {
		super(activity);
		this.point = point;
		// 16 dp in pixels: dots have half this radius, lines a quarter of it as width.
		radius = 16 * activity.getResources().getDisplayMetrics().density;
		paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		paint.setStrokeWidth(radius / 4);
	}

	public ArrayList<HashMap<String, Float>> getPoint() {
		return point;
	}

	public void setPoint(ArrayList<HashMap<String, Float>> point) {
		this.point = point;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < point.size(); i++) {
			// (i + 1) % size wraps the last corner back to the first, closing the frame; with four
			// corners, corner 3 joins corner 0.
			HashMap<String, Float> p = point.get(i), q = point.get((i + 1) % point.size());
			canvas.drawLine(p.get("x"), p.get("y"), q.get("x"), q.get("y"), paint);
			canvas.drawCircle(p.get("x"), p.get("y"), radius / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragged = -1;
			// Only a corner within 2 × radius (32 dp) of the touch is taken, and the closest wins
			// when several are near.
			float nearest = 2 * radius;
			for (int i = 0; i < point.size(); i++) {
				float d = (float) Math.hypot(point.get(i).get("x") - event.getX(), point.get(i).get("y") - event.getY());
				if (d < nearest) {
					nearest = d;
					dragged = i;
				}
			}
			// Returning false lets the gesture pass on, and this view then gets no move events for
			// it.
			return dragged >= 0;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && dragged >= 0) {
			// The corner follows the finger without bounds, and invalidate redraws the frame.
			point.get(dragged).put("x", event.getX());
			point.get(dragged).put("y", event.getY());
			invalidate();
		}
		return dragged >= 0;
	}
}
