/*
 * Paints a view's background one colour while pressed and another on release; other actions,
 * cancel included, leave it unchanged.
 */
package miteno.kiwimote;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class ColorTouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		String color = "";
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			color = "#0EAD69";
			break;
		case MotionEvent.ACTION_UP:
			color = "#333333";
			break;
		default:
			return false;
		}

		v.setBackgroundColor(Color.parseColor(color));
		// Returning false lets the view still handle the touch.
		return false;
	}
}
