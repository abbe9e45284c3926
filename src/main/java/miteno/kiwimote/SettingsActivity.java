/*
 * Lets the user choose four keyboard colours (border, background, text and symbols) and shows each
 * one as a small swatch. Choices are stored as ints under KEYBOARD_* keys in the OPTIONS
 * preferences, with the public default constants used when a key is missing. loadColorSettings
 * must run after setContentView because it finds the swatch views. It also opens the editor that
 * onColorSelected and resetKeyboardColors share. Each set...Color handler opens a colour picker
 * tagged with an id from 1 to 4 and seeded with the current colour, and onColorSelected maps that
 * id back to its swatch, field and key. The remaining handlers show dialogs or open pages.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

public class SettingsActivity extends Activity implements ColorPickerDialogListener {

    /**
     * Fallbacks used when a key is missing and written back by reset. Border and text share the
     * same default.
     */
    public static final int defaultBorderColor = Color.parseColor("#0EAD69");
    public static final int defaultBackgroundColor = Color.parseColor("#111111");
    public static final int defaultTextColor = Color.parseColor("#0EAD69");
    public static final int defaultSymbolsColor = Color.parseColor("#C8C8C8");

    private ImageView borderColorView;
    private ImageView backgroundColorView;
    private ImageView textColorView;
    private ImageView symbolsColorView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * The current colours, used to open each picker on the colour now in effect.
     */
    private int borderColor;
    private int backgroundColor;
    private int textColor;
    private int symbolsColor;

    private void loadColorSettings() {
        preferences = this.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
        // One editor is kept for the life of the screen; each apply saves whatever was put since
        // the previous apply.
        preferencesEditor = this.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();

        // Load keyboard border color
        borderColor = preferences.getInt("KEYBOARD_BORDER_COLOR", SettingsActivity.defaultBorderColor);
        borderColorView = (ImageView) findViewById(R.id.set_key_border_color);
        borderColorView.setImageDrawable(createSwatch(borderColor, 30, 30));

        // Load keyboard background color
        backgroundColor = preferences.getInt("KEYBOARD_BACKGROUND_COLOR", SettingsActivity.defaultBackgroundColor);
        backgroundColorView = (ImageView) findViewById(R.id.set_key_background_color);
        backgroundColorView.setImageDrawable(createSwatch(backgroundColor, 30, 30));

        // Load keyboard text color
        textColor = preferences.getInt("KEYBOARD_TEXT_COLOR", SettingsActivity.defaultTextColor);
        textColorView = (ImageView) findViewById(R.id.set_key_text_color);
        textColorView.setImageDrawable(createSwatch(textColor, 30, 30));

        // Load keyboard symbols color
        symbolsColor = preferences.getInt("KEYBOARD_SYMBOLS_COLOR", SettingsActivity.defaultSymbolsColor);
        symbolsColorView = (ImageView) findViewById(R.id.set_key_symbols_color);
        symbolsColorView.setImageDrawable(createSwatch(symbolsColor, 30, 30));

        // Init button color
        findViewById(R.id.btn_remove_ads).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_set_help).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_set_rate).setOnTouchListener(new ColorTouchListener());
    }

    /**
     * With 30 and 30 this builds a 30 by 30 pixel ARGB_8888 bitmap filled with the colour. The
     * size is in pixels, not density-independent units.
     */
    public Drawable createSwatch(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The ids 1 to 4 match those passed by setKeyboardBorderColor, setKeyboardBackgroundColor,
        // setKeyboardTextColor and setKeyboardSymbolsColor. Any other id returns before apply, so
        // nothing is shown or stored.
        switch (dialogId) {
            case 1:
                borderColorView.setImageDrawable(createSwatch(color, 30, 30));
                borderColor = color;
                preferencesEditor.putInt("KEYBOARD_BORDER_COLOR", color);
                break;
            case 2:
                backgroundColorView.setImageDrawable(createSwatch(color, 30, 30));
                backgroundColor = color;
                preferencesEditor.putInt("KEYBOARD_BACKGROUND_COLOR", color);
                break;
            case 3:
                textColorView.setImageDrawable(createSwatch(color, 30, 30));
                textColor = color;
                preferencesEditor.putInt("KEYBOARD_TEXT_COLOR", color);
                break;
            case 4:
                symbolsColorView.setImageDrawable(createSwatch(color, 30, 30));
                symbolsColor = color;
                preferencesEditor.putInt("KEYBOARD_SYMBOLS_COLOR", color);
                break;
            default:
                return;
        }
        // Reached only for a matched id, saving the single colour just put.
        preferencesEditor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        loadColorSettings();
    }

    public void openAppWebsite(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.remote-app.example")));
    }

    /**
     * Only shows an information dialog, which tv_i_understand closes.
     */
    public void removeAds(View view) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_ads);
        dialog.setCancelable(true);

        dialog.findViewById(R.id.tv_i_understand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public void resetKeyboardColors(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.reset_keyboard_colors_dialog_title);
        alertDialog.setMessage(R.string.reset_keyboard_colors_dialog_message);
        // Confirming resets the swatches, the fields and the stored values together, so the next
        // picker opens on the defaults. Cancelling changes nothing.
        alertDialog.setPositiveButton(R.string.reset_keyboard_colors_dialog_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                borderColorView.setImageDrawable(createSwatch(SettingsActivity.defaultBorderColor, 30, 30));
                backgroundColorView.setImageDrawable(createSwatch(SettingsActivity.defaultBackgroundColor, 30, 30));
                textColorView.setImageDrawable(createSwatch(SettingsActivity.defaultTextColor, 30, 30));
                symbolsColorView.setImageDrawable(createSwatch(SettingsActivity.defaultSymbolsColor, 30, 30));
                borderColor = SettingsActivity.defaultBorderColor;
                backgroundColor = SettingsActivity.defaultBackgroundColor;
                textColor = SettingsActivity.defaultTextColor;
                symbolsColor = SettingsActivity.defaultSymbolsColor;
                preferencesEditor.putInt("KEYBOARD_BORDER_COLOR", SettingsActivity.defaultBorderColor);
                preferencesEditor.putInt("KEYBOARD_BACKGROUND_COLOR", SettingsActivity.defaultBackgroundColor);
                preferencesEditor.putInt("KEYBOARD_TEXT_COLOR", SettingsActivity.defaultTextColor);
                preferencesEditor.putInt("KEYBOARD_SYMBOLS_COLOR", SettingsActivity.defaultSymbolsColor);
                preferencesEditor.apply();
            }
        });
        alertDialog.setNegativeButton(R.string.reset_keyboard_colors_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Id 2 must stay in step with case 2 in onColorSelected. The alpha slider is hidden and preset
     * colours are offered.
     */
    public void setKeyboardBackgroundColor(View view) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setShowAlphaSlider(false);
        builder.setDialogId(2);
        builder.setColor(backgroundColor);
        builder.setAllowPresets(true);
        builder.show(this);
    }

    public void setKeyboardBorderColor(View view) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setShowAlphaSlider(false);
        builder.setDialogId(1);
        builder.setColor(borderColor);
        builder.setAllowPresets(true);
        builder.show(this);
    }

    public void setKeyboardSymbolsColor(View view) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setShowAlphaSlider(false);
        builder.setDialogId(4);
        builder.setColor(symbolsColor);
        builder.setAllowPresets(true);
        builder.show(this);
    }

    public void setKeyboardTextColor(View view) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setShowAlphaSlider(false);
        builder.setDialogId(3);
        builder.setColor(textColor);
        builder.setAllowPresets(true);
        builder.show(this);
    }

    public void showHelp(View view) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_help);
        dialog.setCancelable(true);

        dialog.findViewById(R.id.tv_i_understand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public void showRate(View view) {
        // The positive button opens this app's store listing through an ACTION_VIEW intent; the
        // negative button only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.rate_dialog_title);
        alertDialog.setIcon(R.drawable.icon_love);
        alertDialog.setMessage(R.string.rate_dialog_message);
        alertDialog.setPositiveButton(R.string.rate_dialog_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=miteno.kiwimote")));
            }
        });
        alertDialog.setNegativeButton(R.string.rate_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the keyboard screen directly; unlike the other screens, no interstitial is involved
     * here.
     */
    public void startKeyboard(View view) {
        Intent intent = new Intent(this, KeyboardActivity.class);
        startActivity(intent);
    }
}
