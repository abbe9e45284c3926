/*
 * Swaps a view's background between pressed and released circle drawables as the finger goes down
 * and up.
 */
package miteno.kiwimote;

import android.view.MotionEvent;
import android.view.View;

public class ButtonStateTouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int drawable = 0;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			drawable = R.drawable.circle_button_down;
			break;
		case MotionEvent.ACTION_UP:
			drawable = R.drawable.circle_button_up;
			break;
		default:
			// Returning false leaves the touch to the view's own handling.
			return false;
		}

		v.setBackgroundResource(drawable);
		return false;
	}
}
