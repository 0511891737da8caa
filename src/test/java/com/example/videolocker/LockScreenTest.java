/*
 * Robolectric tests of the PIN lock screen, driven through its keypad and dialogs, with the
 * default shared preferences as the shared state. savePin seeds the keys the screen reads (pin,
 * code, first, question, answer), and type clicks keypad keys by their text. The tests then read
 * the title, the latest toast or dialog and the next started activity. First start sets a PIN,
 * confirms it and records a security question and answer; later starts check the PIN or reset it
 * through that answer.
 */
package com.example.videolocker;

import static com.example.videolocker.Screens.dialog;
import static com.example.videolocker.Screens.idle;
import static com.example.videolocker.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.absolu.video.image.locker.R;
import com.example.videolocker.ui.LockScreenActivity;
import com.example.videolocker.ui.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The screen keeps the PIN and the security answer in the default preferences, so the tests
     * seed and read them here.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private LockScreenActivity start() {
        // setup runs create, start and resume, so the keypad and title are ready on return.
        return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    /** Taps the digits on the keypad's own keys. */
    private static void type(LockScreenActivity screen, String pin) {
        ViewGroup keypad = screen.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            // Each digit scans every keypad child and clicks those whose text matches; every child
            // must be a Button, or the cast throws.
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button key = (Button) keypad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    private static String title(LockScreenActivity screen) {
        return ((TextView) screen.findViewById(R.id.profile_name)).getText().toString();
    }

    /**
     * first decides whether the forgot-PIN button shows: with first true it is visible, while on a
     * fresh start with no preferences it is gone.
     */
    private void savePin(boolean first) {
        prefs.edit().putBoolean("pin", true).putString("code", "1234").putBoolean("first", first)
                .putString("question", "In which city were you born?").putString("answer", "Paris").apply();
    }

    @Test
    public void firstStartSetsPinAndSecurityAnswer() {
        LockScreenActivity screen = start();
        assertEquals(View.GONE, screen.findViewById(R.id.forget_password_button).getVisibility());
        // The first four digits only ask for confirmation; entering the same digits a second time
        // opens the security dialog.
        type(screen, "1234");
        assertEquals("Confirm Password", title(screen));
        type(screen, "1234");

        AlertDialog questions = dialog();
        assertEquals("Security Info", shadowOf(questions).getTitle());
        Spinner spinner = questions.findViewById(R.id.spinner);
        // Running posted main-looper work lets the spinner settle on a selected item before it is
        // read.
        idle();
        String question = spinner.getSelectedItem().toString();
        questions.findViewById(R.id.next).performClick();

        AlertDialog answerDialog = dialog();
        assertEquals(question, ((TextView) answerDialog.findViewById(R.id.question)).getText().toString());
        // The answer field in this dialog carries the spinner id; an empty answer sets its error
        // and keeps the dialog open.
        EditText answer = answerDialog.findViewById(R.id.spinner);
        answerDialog.findViewById(R.id.next).performClick();
        assertEquals("Please provide answer.", answer.getError().toString());
        assertTrue(answerDialog.isShowing());

        answer.setText("Paris");
        answerDialog.findViewById(R.id.next).performClick();
        assertEquals("Pin set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainScreenActivity.class.getName(), started(screen));
        assertEquals("1234", prefs.getString("code", ""));
        assertEquals(question, prefs.getString("question", ""));
        assertEquals("Paris", prefs.getString("answer", ""));
        // After the first setup the first flag is true, which is what later shows the forgot-PIN
        // button.
        assertTrue(prefs.getBoolean("first", false));
    }

    @Test
    public void rightPinOpensMainScreen() {
        savePin(false);
        LockScreenActivity screen = start();
        type(screen, "1234");
        assertEquals(MainScreenActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPinShakesClearsAndAsksAgain() {
        savePin(false);
        LockScreenActivity screen = start();
        type(screen, "9999");
        TextView title = screen.findViewById(R.id.profile_name);
        assertEquals("Incorrect password", title.getText().toString());
        // A running animation on the title is the shake, and no activity starts.
        assertNotNull(title.getAnimation());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // The title keeps its error text through 1400 ms and reads Try again by 1500 ms, so the
        // reset fires between those two points.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals("Incorrect password", title.getText().toString());
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Try again", title.getText().toString());

        // The digits were cleared, so the right PIN now goes through.
        type(screen, "1234");
        assertEquals(MainScreenActivity.class.getName(), started(screen));
    }

    @Test
    public void forgottenPinIsClearedByTheRightAnswer() {
        savePin(true);
        LockScreenActivity screen = start();
        View forget = screen.findViewById(R.id.forget_password_button);
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();

        AlertDialog asked = dialog();
        assertEquals("In which city were you born?",
                ((TextView) asked.findViewById(R.id.question)).getText().toString());
        ((EditText) asked.findViewById(R.id.spinner)).setText("Paris");
        // The right answer sets pin to false and code to an empty string, so the screen asks for a
        // new PIN as it does on first start.
        asked.findViewById(R.id.next).performClick();
        assertEquals("Enter new password", title(screen));
        assertFalse(prefs.getBoolean("pin", true));
        assertEquals("", prefs.getString("code", null));

        // With the PIN cleared, the next four digits set a new one.
        type(screen, "5678");
        assertEquals("Confirm Password", title(screen));
    }

    @Test
    public void wrongForgottenPinAnswerKeepsThePin() {
        savePin(true);
        LockScreenActivity screen = start();
        screen.findViewById(R.id.forget_password_button).performClick();
        AlertDialog asked = dialog();
        ((EditText) asked.findViewById(R.id.spinner)).setText("London");
        asked.findViewById(R.id.next).performClick();
        assertEquals("Answer does not match.", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("pin", false));
        assertEquals("1234", prefs.getString("code", ""));
    }
}
