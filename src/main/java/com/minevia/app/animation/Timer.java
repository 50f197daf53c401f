package com.minevia.app.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.minevia.app.R;
import com.minevia.engine.GameApp;
import com.minevia.engine.fonts.Font;

/**
 * Clock of a multiplayer clue: a dial whose coloured part is the time left of the clue, and the
 * seconds left in its middle. The counter updates it on each tick.
 */
public class Timer extends View {

	private long millisLeft;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF dial = new RectF();

	public Timer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param millisUntilFinished
	 *            - time left of the current clue, in ms
	 */
	public void updateMillisLeft(long millisUntilFinished) {
		millisLeft = millisUntilFinished;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		dial.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		// The clue lasts the game's speed; a resumed counter never holds more than that
		long total = Math.max(millisLeft, GameApp.game.getSpeed());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.light_yellow));
		canvas.drawOval(dial, paint);
		paint.setColor(getResources().getColor(R.color.strong_orange));
		if (total > 0)
			canvas.drawArc(dial, -90, 360f * millisLeft / total, true, paint);
		paint.setColor(getResources().getColor(R.color.brown));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(size / 2);
		paint.setTypeface(Font.masalaBold);
		// Whole seconds, rounded up: 0 only when the time is over
		canvas.drawText(String.valueOf((millisLeft + 999) / 1000), dial.centerX(), dial.centerY() + size / 6, paint);
	}
}
