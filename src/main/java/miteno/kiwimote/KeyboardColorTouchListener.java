package miteno.kiwimote;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

public class KeyboardColorTouchListener implements View.OnTouchListener
{
	private Context context;
	
	public KeyboardColorTouchListener(Context context)
	{
		this.context = context;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Preferences are read on every touch, so colours changed in settings apply without
		// recreating the listener.
		SharedPreferences preferences = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE); 
		int borderColor = preferences.getInt("KEYBOARD_BORDER_COLOR", SettingsActivity.defaultBorderColor);
		int backgroundColor = preferences.getInt("KEYBOARD_BACKGROUND_COLOR", SettingsActivity.defaultBackgroundColor);
		
		// Press shows the border colour and release or cancel shows the background colour; other
		// actions change nothing. Returns false so the view still receives the event.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(borderColor);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(backgroundColor);
			break;
		}

		return false;
	}
}
