/*
 * Exercises each Cordova plugin of the app through the PluginManager bridge, as the page would
 * call it. Each test checks either the synchronous JSON answer or the javascript: URL the plugin
 * then loads. Dialogs are found through ShadowDialog and clicked, system services are inspected
 * through their shadows, and the options menu is driven through its page interface.
 */
package fr.selretec.jetskibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.PELDATRA.OptionsMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.cordova.api.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class PluginsTest extends AppTestCase {

    /**
     * Builds the opening of a serialized PluginResult; for a status whose ordinal is 1 it gives
     * {"status":1, and tests compare only this prefix of the answer.
     */
    private static String status(PluginResult.Status status) {
        return "{\"status\":" + status.ordinal() + ",";
    }

    @Test
    public void alertAnswersYesOrNo() {
        // Alert answers NO_RESULT at once and reports the chosen button later, through
        // cordova.callbackSuccess or callbackError with id Alert1.
        assertTrue(exec("Alert", "show", "[\"Sure?\",\"Jetski\",\"Yes\",\"No\"]").startsWith(status(PluginResult.Status.NO_RESULT)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Jetski", shadowOf(dialog).getTitle());
        assertEquals("Sure?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(lastJavascript().startsWith("javascript:cordova.callbackSuccess('Alert1', " + status(PluginResult.Status.OK)));

        // A second show reuses id Alert1 because exec always derives the id from the service name.
        exec("Alert", "show", "[\"Sure?\",\"Jetski\",\"Yes\",\"No\"]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(lastJavascript().startsWith("javascript:cordova.callbackError('Alert1', " + status(PluginResult.Status.ERROR)));

        // A negative label of "undefined" is expected to hide the second button.
        exec("Alert", "show", "[\"Done\",\"Jetski\",\"OK\",\"undefined\"]");
        assertEquals(View.GONE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void promptSendsTheTypedText() {
        exec("Prompt", "show", "[\"Your name\",\"OK\",\"Cancel\"]");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("Marc");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The typed text comes back as the message of an OK result with keepCallback false.
        assertEquals("javascript:cordova.callbackSuccess('Prompt1', " + status(PluginResult.Status.OK) + "\"message\":\"Marc\",\"keepCallback\":false});",
                lastJavascript());
    }

    @Test
    public void comboPickerSendsThePickedValueAndHides() {
        exec("ComboPicker", "show", "[[\"red\",\"green\",\"blue\"],\"red\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is the first child of the first child of the dialog's content view.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        shadowOf(list).performItemClick(1);
        // Runs the posted callbacks so both JavaScript calls are recorded before page is read.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("javascript:window.plugins.combo_picker._combo_result (\"green\");",
                "javascript:window.plugins.combo_picker._hide_result ();"), page);

        // With a null default, a later hide action must close the dialog without any pick.
        exec("ComboPicker", "show", "[[\"red\"],null]");
        dialog = ShadowDialog.getLatestDialog();
        exec("ComboPicker", "hide", "[]");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void preferencesAreWrittenReadAndRemoved() {
        // Values go in and out as strings; after remove, read reports the string "null" rather
        // than a JavaScript null.
        exec("Preferences", "write", "[\"level\",\"3\"]");
        exec("Preferences", "read", "[\"level\"]");
        assertEquals("javascript:window._preferences_read_result (\"level\",\"3\");", lastJavascript());
        exec("Preferences", "remove", "[\"level\"]");
        exec("Preferences", "read", "[\"level\"]");
        assertEquals("javascript:window._preferences_read_result (\"level\",\"null\");", lastJavascript());
    }

    @Test
    public void softKeyboardShowsAndHides() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        exec("SoftKeyBoard", "show", "[]");
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        exec("SoftKeyBoard", "hide", "[]");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropKeepsTheCentreOfTheImage() throws Exception {
        File source = new File(activity.getCacheDir(), "photo.png");
        // A 400 by 200 image, red with a green band from x 100 to 300. If the crop keeps the
        // centre, its 200 by 200 square is exactly the band, so every sampled column of the 100 by
        // 100 result is green.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        canvas.clipRect(100, 0, 300, 200);
        canvas.drawColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(source);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        JSONObject answer = new JSONObject(exec("CropImagePlugin", "cropImage", "[\"file://" + source + "\",100,100]"));
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getInt("status"));
        // The cropped file is written next to the source, named by appending the size:
        // photo.png100x100.
        assertEquals(source + "100x100", answer.getString("message"));
        Bitmap crop = BitmapFactory.decodeFile(source + "100x100");
        assertEquals(100, crop.getWidth());
        assertEquals(100, crop.getHeight());
        // Columns near both edges and the middle catch red left by an off-centre crop; the
        // thresholds leave room for colour shifts from scaling.
        for (int x : new int[] {2, 50, 97}) {
            assertTrue("column " + x, Color.green(crop.getPixel(x, 50)) > 200 && Color.red(crop.getPixel(x, 50)) < 60);
        }

        // Cropping an already square image to the same size keeps it green and appends the size to
        // the name again.
        exec("CropImagePlugin", "cropImage", "[\"" + source + "100x100\",100,100]");
        Bitmap same = BitmapFactory.decodeFile(source + "100x100100x100");
        assertTrue(Color.green(same.getPixel(50, 50)) > 200);

        // A missing file gives ERROR, a non-numeric width gives JSON_EXCEPTION, and an unknown
        // action gives INVALID_ACTION.
        assertTrue(exec("CropImagePlugin", "cropImage", "[\"/missing.png\",100,100]").startsWith(status(PluginResult.Status.ERROR)));
        assertTrue(exec("CropImagePlugin", "cropImage", "[\"/missing.png\",\"wide\",100]").startsWith(status(PluginResult.Status.JSON_EXCEPTION)));
        assertTrue(exec("SoftKeyBoard", "toggle", "[]").startsWith(status(PluginResult.Status.INVALID_ACTION)));
    }

    @Test
    public void shareOffersTheSubjectAndText() {
        exec("SharePlugin", "share", "[\"Jetski\",\"Come and ride\"]");
        // Share starts a chooser that wraps an ACTION_SEND intent of type text/plain.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Jetski", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come and ride", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsMenuIsBuiltByThePage() throws Exception {
        OptionsMenu options = (OptionsMenu) pageInterface("OptionsMenu");
        // Adding id 2 again updates its title instead of adding a fourth item, and removing id 3
        // leaves two items.
        options.addOrUpdateMenuItem(0, 1, 1, "Home", null);
        options.addOrUpdateMenuItem(0, 2, 2, "Scores", null);
        options.addOrUpdateMenuItem(0, 3, 3, "Help", null);
        options.addOrUpdateMenuItem(0, 2, 2, "Best scores", null);
        options.removeMenuItem(3);

        Menu menu = new RoboMenu(activity);
        // The menu is filled in onPrepareOptionsMenu from what the page registered.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(2, menu.size());
        assertEquals("Home", menu.findItem(1).getTitle());
        assertEquals("Best scores", menu.findItem(2).getTitle());
        assertNull(menu.findItem(3));

        // Selecting an item reports its id back to the page's optionsMenu object.
        shadowOf(activity).clickMenuItem(2);
        assertEquals("javascript:optionsMenu.menuItemSelected(2);", shadowOf(activity.appView).getLastLoadedUrl());
    }
}
