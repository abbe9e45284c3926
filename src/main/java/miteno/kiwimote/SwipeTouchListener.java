/*
 * Turns flings on a view into four direction callbacks, all empty here, so a subclass overrides
 * only those it needs. Every touch event goes to a GestureDetector whose inner listener picks the
 * dominant axis and checks distance and speed thresholds.
 */
package miteno.kiwimote;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener
{
    
    private final GestureDetector gestureDetector;
 
    public SwipeTouchListener (Context ctx)
    {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    public void onSwipeDown()
    {

    }

    public void onSwipeUp()
    {
    	
    }

    public void onSwipeLeft()
    {
    	
    }

    public void onSwipeRight()
    {

    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }
 
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
    {
    	// Threshold values for swipe
        private static final int swipeThreshold = 200;
        /**
         * Both checks use a strict greater-than, so a 200-pixel move or a fling at 200 pixels per
         * second does not count.
         */
        private static final int swipeVelocityThreshold = 200;

        @Override
        public boolean onDown(MotionEvent e)
        {
            // Claiming the down event makes onTouch return true, so the view keeps receiving the
            // moves and the up that onFling needs.
            return true;
        }
 
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean result = false;
            try
            {
            	float x = e2.getX() - e1.getX();
            	float y = e2.getY() - e1.getY();

            	// A tie goes to the vertical branch: 250 across and 250 down is checked as
            	// vertical.
            	if(Math.abs(x) > Math.abs(y))
				{
					if (Math.abs(x) > swipeThreshold && Math.abs(velocityX) > swipeVelocityThreshold) // Check which way swiped horisontal
					{
						if(x > 0) // Swiped right
						{
							onSwipeRight();
						}
						else // Swiped left
						{
							onSwipeLeft();
						}
					}
				}
				else
				{
					if (Math.abs(y) > swipeThreshold && Math.abs(velocityY) > swipeVelocityThreshold) // Check which way swiped vertical
					{
						if (y > 0) // Swiped down
						{
							onSwipeDown();
						}
						else // Swiped up
						{
							onSwipeUp();
						}
					}
				}
				
				// This stays true whenever nothing throws, even if no swipe passed the thresholds.
				result = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }
    }
}
