/*
 * Moves a point from its start toward its end by adding progress times the whole start-to-end
 * distance on each axis at every step, clamping to the end so it never passes it. It reports done
 * once both coordinates sit exactly on the end, or when the superclass says so.
 */
package com.ralrerio;

import com.game.act.Tween;

public final class EasedPoint extends Tween
{
	public EasedPoint(float x1, float y1, float x2, float y2)
	{
		super(x1, x2, y1, y2);
	}

	@Override
	protected final void onProgress(float progress)
	{
		super.onProgress(progress);
		// An axis whose start equals its end is skipped, so that coordinate stays as the
		// superclass leaves it.
		if (this.startX != this.endX)
		{
			this.currentX += progress * (this.endX - this.startX);
			if ((this.endX - this.startX < 0.0F) && (this.currentX < this.endX))
				this.currentX = this.endX;
			if ((this.endX - this.startX > 0.0F) && (this.currentX > this.endX))
				this.currentX = this.endX;
		}
		if (this.startY != this.endY)
		{
			this.currentY += progress * (this.endY - this.startY);
			if ((this.endY - this.startY < 0.0F) && (this.currentY < this.endY))
				this.currentY = this.endY;
			if ((this.endY - this.startY > 0.0F) && (this.currentY > this.endY))
				this.currentY = this.endY;
		}
	}

	@Override
	public final boolean isComplete()
	{
		if ((this.currentX == this.endX) && (this.currentY == this.endY))
			return true;
		return super.isComplete();
	}
}
