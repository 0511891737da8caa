/*
 * Shared helpers for the Robolectric tests, each acting as a user would or checking a result.
 * write and files work on real files under external storage, and open and started handle screens
 * by intent. selectAndAct and confirm drive a list's selection action mode and its dialog, and
 * idle runs posted main-thread work.
 */
package com.example.videolocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.absolu.video.image.locker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** What the tests do as a user would: files on storage, screens by intent, selection, dialogs. */
final class Screens {

    /**
     * A fixed starting time, raised by one minute per written file, gives the files a distinct and
     * predictable order by modification time.
     */
    private static long time = 1_600_000_000_000L;

    /** Writes each file, relative to storage, one minute newer than the one before. */
    static void write(String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(path.getBytes());
            }
            file.setLastModified(time += 60_000);
        }
    }

    static String[] files(String folder) {
        String[] names = new File(Environment.getExternalStorageDirectory(), folder).list();
        // list returns null for a missing folder or a plain file, which counts as empty; the names
        // are sorted so array comparisons do not depend on directory order.
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    static <T extends Activity> T open(Class<T> screen, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Long-presses the given rows, then taps the action mode's lock / unlock action. */
    static void selectAndAct(AbsListView list, int... positions) {
        for (int position : positions) {
            // Checking a row in a multi-choice modal list starts the list's selection action mode.
            list.setItemChecked(position, true);
        }
        // AbsListView keeps that mode in a private field, read here to reach its menu.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.select, 0);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets work the dialog posted finish before the test checks files
        // and adapters.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each launch is reported only
        // once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
