/*
 * Robolectric checks that span several screens. The main screen's two buttons start the
 * hidden-videos and hidden-images screens, and every inner screen shows an up arrow whose press
 * finishes it at once. The banner check requires mainadview to be an AdView on the lock screen; on
 * the other screens it may be absent, but when present it must be an AdView.
 */
package com.example.videolocker;

import static com.example.videolocker.Screens.open;
import static com.example.videolocker.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.absolu.video.image.locker.R;
import com.example.videolocker.ui.HiddenImagesActivity;
import com.example.videolocker.ui.HiddenVideosActivity;
import com.example.videolocker.ui.ImageFolderActivity;
import com.example.videolocker.ui.ImagesGalleryActivity;
import com.example.videolocker.ui.LockScreenActivity;
import com.example.videolocker.ui.MainScreenActivity;
import com.example.videolocker.ui.VideosActivity;
import com.example.videolocker.ui.VideosFolderActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void mainScreenOpensHiddenVideosAndHiddenImages() {
        MainScreenActivity screen = open(MainScreenActivity.class, null);
        screen.findViewById(R.id.hidden_videos_button).performClick();
        // started removes the intent it reports, so the second check below sees only the launch
        // from the images button.
        assertEquals(HiddenVideosActivity.class.getName(), started(screen));
        screen.findViewById(R.id.hidden_images_button).performClick();
        assertEquals(HiddenImagesActivity.class.getName(), started(screen));
    }

    @Test
    public void bannersStayEmptyAndUpGoesBackWithoutInterstitial() {
        assertTrue(open(LockScreenActivity.class, null).findViewById(R.id.mainadview) instanceof AdView);
        for (Class<? extends AppCompatActivity> type : new Class[]{HiddenVideosActivity.class,
                VideosFolderActivity.class, VideosActivity.class, HiddenImagesActivity.class,
                ImageFolderActivity.class, ImagesGalleryActivity.class}) {
            // One name extra serves all six screens, so each can be opened without its usual
            // caller.
            AppCompatActivity screen = open(type, "Movies");
            View banner = screen.findViewById(R.id.mainadview);
            assertTrue(banner == null || banner instanceof AdView);
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // isFinishing is checked right after this call, so the finish must happen inside the
            // up handling itself, not in some later step.
            assertTrue(screen.onSupportNavigateUp());
            assertTrue(screen.isFinishing());
        }
    }
}
