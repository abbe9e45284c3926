package miteno.kiwimote;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

// Advertisement display helper, at least five minutes between ads
public class AdDisplayHelper
{
    /**
     * Shows the ad only when no time is stored yet or at least five minutes have passed. The time
     * is saved only when ad.isLoaded() is true and ad.show() has run.
     */
    public static void showAdIfDue(Context context, InterstitialAd ad)
    {
        SharedPreferences preferences = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
        long lastAdShownTime = preferences.getLong("LAST_AD_SHOW_TIME", 0);
        long currentTime = new Date().getTime();
        // Integer division truncates, so 299,999 ms gives 4 minutes and nothing is shown.
        int minutesPassed = (int)((currentTime - lastAdShownTime) / 1000 / 60);
        
        if (lastAdShownTime <= 0 || minutesPassed >= 5)
        {
            if (ad.isLoaded())
            {
                ad.show();
                
                editor.putLong("LAST_AD_SHOW_TIME", currentTime);
                editor.apply();
            }
        }
    }
}
