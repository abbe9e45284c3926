/*
 * Joystick screen that turns taps into text commands sent to the connected server through
 * RemoteConnection. onCreate inflates the layout first and then attaches press-feedback touch
 * listeners to the face buttons and the eight direction buttons. Each public method taking a View
 * sends one fixed command: face buttons send a single letter, and directions send a direction name
 * followed by a magnitude.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class JoystickActivity extends Activity {

    //Bind every button on the joystick mode area to a touch listener to give feedback
    //when the user presses it
    private void bindJoystickButtons(){
        // Face buttons X, Y, A and B get ButtonStateTouchListener and the direction pad gets
        // RoundedCornersTouchListener; every view receives its own listener instance rather than a
        // shared one.
        findViewById(R.id.btn_joystick_x).setOnTouchListener(new ButtonStateTouchListener());
        findViewById(R.id.btn_joystick_y).setOnTouchListener(new ButtonStateTouchListener());
        findViewById(R.id.btn_joystick_a).setOnTouchListener(new ButtonStateTouchListener());
        findViewById(R.id.btn_joystick_b).setOnTouchListener(new ButtonStateTouchListener());
        findViewById(R.id.btn_joystick_left).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_joystick_right).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_joystick_up).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_joystick_down).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_joystick_up_left).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_joystick_up_right).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_joystick_down_left).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_joystick_down_right).setOnTouchListener(new RoundedCornersTouchListener());
    }

    //When the 'A' or 'B' button is clicked the matching command is sent to the server
    public void joystickA(View v){
        RemoteConnection.sendCommand("A");
    }

    public void joystickB(View v){
        RemoteConnection.sendCommand("B");
    }

    //When the user presses on X or Y these commands are sent to the server
    public void joystickX(View v){
        RemoteConnection.sendCommand("X");
    }
    public void joystickY(View v){
        RemoteConnection.sendCommand("Y");
    }

    //All the 8 directions supported by the arrow keys are covered here
    //Each emulates the touch of a specific joystick direction
    public void joystickUp(View v){
        // The number is concatenated onto the name, so the server receives the text
        // JOYSTICK_UP:100; every direction uses the same magnitude of 100.
        RemoteConnection.sendCommand("JOYSTICK_UP:" + 100);
    }

    public void joystickDown(View v){
        RemoteConnection.sendCommand("JOYSTICK_DOWN:" + 100);
    }

    public void joystickLeft(View v){
        RemoteConnection.sendCommand("JOYSTICK_LEFT:" + 100);
    }

    public void joystickRight(View v){
        RemoteConnection.sendCommand("JOYSTICK_RIGHT:" + 100);
    }

    public void joystickUpLeft(View v){
        // A diagonal is sent as one combined command, not as two separate direction commands.
        RemoteConnection.sendCommand("JOYSTICK_UP_LEFT:" + 100);
    }


    public void joystickUpRight(View v){
        RemoteConnection.sendCommand("JOYSTICK_UP_RIGHT:" + 100);
    }


    public void joystickDownLeft(View v){
        RemoteConnection.sendCommand("JOYSTICK_DOWN_LEFT:" + 100);
    }


    public void joystickDownRight(View v){
        RemoteConnection.sendCommand("JOYSTICK_DOWN_RIGHT:" + 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joystick);
        // Must run after setContentView, since findViewById returns null before the layout exists
        // and the listener calls would then throw.
        bindJoystickButtons();
    }
}
