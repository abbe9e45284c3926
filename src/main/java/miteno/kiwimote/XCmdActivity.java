/*
 * Lists the commands of the group held in the static selectedCommandGroup and sends a tapped
 * command's hotkey through RemoteConnection.sendCommand. The group must be assigned before this
 * screen is created; when it is null, the title and list stay as laid out. An interstitial is
 * loaded on creation, reloaded after each close, and handed to AdDisplayHelper when startMousePad
 * opens the touchpad.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class XCmdActivity extends Activity {

    private InterstitialAd interstitialAd;
    /**
     * Static, so it is shared by every instance. It is read only in onCreate, so a change made
     * later does not refresh a screen that is already open.
     */
    public static Mode selectedCommandGroup;

    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_XCMD_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Each close triggers a new load on the same instance, so it is ready for the next
        // startMousePad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcmd);

        initAds();

        if (selectedCommandGroup != null) {
            ((TextView) findViewById(R.id.tv_xcmd_name)).setText(selectedCommandGroup.getName());

            CommandAdapter commandAdapter = new CommandAdapter(this, selectedCommandGroup.getCommands());
            ListView lv_xcmd = (ListView) findViewById(R.id.lv_xcmd);
            lv_xcmd.setSelector(R.drawable.xmodes_selector);
            lv_xcmd.setAdapter(commandAdapter);
            // A tap sends at once; no state is kept between taps.
            lv_xcmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter was built from selectedCommandGroup.getCommands(), so each item
                    // is cast to Command.
                    Command command = (Command) parent.getItemAtPosition(position);
                    RemoteConnection.sendCommand(command.getHotkey());
                }
            });
        }
    }

    public void startMousePad(View view) {
        Intent intent = new Intent(this, MousePadActivity.class);
        startActivity(intent);
        AdDisplayHelper.showAdIfDue(this, interstitialAd);
    }
}
