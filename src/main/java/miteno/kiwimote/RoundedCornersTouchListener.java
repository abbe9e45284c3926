/*
 * Swaps a view's background between pressed and released rounded-corner drawables on touch down
 * and up, without consuming the event.
 */
package miteno.kiwimote;

import android.view.MotionEvent;
import android.view.View;

public class RoundedCornersTouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int drawable = 0;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			drawable = R.drawable.rounded_corners_down;
			break;
		case MotionEvent.ACTION_UP:
			drawable = R.drawable.rounded_corners_up;
			break;
		default:
			return false;
		}

		v.setBackgroundResource(drawable);
		// Returning false keeps the view's own touch handling.
		return false;
	}
}
