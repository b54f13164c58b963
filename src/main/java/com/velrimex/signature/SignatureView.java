/*
 * Collects finger strokes into one Path and renders it with a 5 px round black stroke over a white
 * background. onTouchEvent extends the path and onDraw paints it. clear resets it and isEmpty
 * reports whether it holds anything. save draws the whole view, background included, into a bitmap
 * and writes it as a JPEG file.
 */
package com.velrimex.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: draws the finger's strokes in black on white and saves them as a JPEG.
 */
public class SignatureView extends View {
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5f);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down starts a new subpath at the finger without drawing, so separate strokes stay
		// unconnected; other actions, such as cancel, only redraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			path.moveTo(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			// Historical points are the samples batched since the last event; adding them first
			// keeps fast curves smooth.
			for (int i = 0; i < event.getHistorySize(); i++) {
				path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			path.lineTo(event.getX(), event.getY());
		}
		invalidate();
		return true;
	}

	public boolean isEmpty() {
		return path.isEmpty();
	}

	public void clear() {
		path.reset();
		invalidate();
	}

	public void save(File file) throws IOException {
		// RGB_565 has no alpha and draw() paints the white background first, so the file is black
		// on white; the view must be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
		draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closed in finally so the file is released even when compress throws.
			out.close();
		}
	}
}
