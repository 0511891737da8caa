/*
 * Robolectric tests of the video side: hidden videos in .hiddenvideos are shown as a grid or a
 * list and restored into RestoredVideos, folders holding mp4 files are listed with counts, and
 * videos from a folder are moved into .hiddenvideos. The display preference, set to list by
 * listMode, picks which of the two views a screen shows, and the tests check both. Files come from
 * Screens.write with rising modification times. Selection goes through the action mode and the
 * confirm dialog, and results are read from disk, the adapters, toasts and started activities.
 */
package com.example.videolocker;

import static com.example.videolocker.Screens.confirm;
import static com.example.videolocker.Screens.files;
import static com.example.videolocker.Screens.idle;
import static com.example.videolocker.Screens.open;
import static com.example.videolocker.Screens.selectAndAct;
import static com.example.videolocker.Screens.started;
import static com.example.videolocker.Screens.text;
import static com.example.videolocker.Screens.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.absolu.video.image.locker.R;
import com.example.videolocker.adapter.VideoFileAdapter;
import com.example.videolocker.ui.HiddenVideosActivity;
import com.example.videolocker.ui.MainScreenActivity;
import com.example.videolocker.ui.VideosActivity;
import com.example.videolocker.ui.VideosFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Stores list as the display preference before a screen opens, so the next screen starts with
     * the list view instead of the grid.
     */
    private static void listMode() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("display", "list").apply();
    }

    @Test
    public void hiddenVideosAreShownAndRestored() throws Exception {
        // RestoredVideos already holds video.mp4, so the two restored files take video1.mp4 and
        // video2.mp4, whatever their hidden names.
        write(".hiddenvideos/video.mp4", ".hiddenvideos/video1.mp4", "RestoredVideos/video.mp4");
        HiddenVideosActivity screen = open(HiddenVideosActivity.class, null);
        GridView grid = screen.findViewById(R.id.videos_grid);
        // With no display preference stored, the grid is the visible view.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("video.mp4", text(grid.getAdapter().getView(0, null, grid), R.id.video_title));

        grid.performItemClick(null, 0, 0);
        assertEquals("Press and hold for selecting videos.", ShadowToast.getTextOfLatestToast());

        selectAndAct(grid, 0, 1);
        confirm();
        assertArrayEquals(new String[0], files(".hiddenvideos"));
        assertArrayEquals(new String[]{"video.mp4", "video1.mp4", "video2.mp4"}, files("RestoredVideos"));
        assertEquals(0, grid.getAdapter().getCount());

        screen.findViewById(R.id.video_button).performClick();
        assertEquals(VideosFolderActivity.class.getName(), started(screen));
    }

    @Test
    public void gridListToggleIsRemembered() {
        ActivityController<HiddenVideosActivity> controller =
                Robolectric.buildActivity(HiddenVideosActivity.class).setup();
        // A menu prepared again leaves the toggle as it was.
        controller.get().invalidateOptionsMenu();
        // idle lets the menu be prepared again before the toggle is clicked, so the click lands on
        // the rebuilt menu.
        idle();
        shadowOf(controller.get()).clickMenuItem(R.id.toggle);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.edited_videos_list).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.videos_grid).getVisibility());

        // A fresh screen also shows the list, so the toggle's choice is stored rather than held
        // only in the first activity.
        HiddenVideosActivity again = open(HiddenVideosActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.edited_videos_list).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.videos_grid).getVisibility());
    }

    @Test
    public void recycledGridCellShowsTheDecodedNameAndNoOldThumbnail() throws Exception {
        write(".hiddenvideos/other.mp4", ".hiddenvideos/My Clip.mp4");
        HiddenVideosActivity screen = open(HiddenVideosActivity.class, null);
        GridView grid = screen.findViewById(R.id.videos_grid);
        // Row 0 is built without a recycled view and given a bitmap, then its cell is reused for
        // row 1; the reused cell must show the new name with its space intact and no thumbnail
        // left over.
        View cell = grid.getAdapter().getView(0, null, grid);
        ImageView thumbnail = cell.findViewById(R.id.imageview);
        thumbnail.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        grid.getAdapter().getView(1, cell, grid);
        assertEquals("My Clip.mp4", text(cell, R.id.video_title));
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void listRowsShowNameSizeDateAndRestoreByPath() throws Exception {
        listMode();
        write(".hiddenvideos/old.mp4", ".hiddenvideos/new.mp4");
        HiddenVideosActivity screen = open(HiddenVideosActivity.class, null);
        ListView list = screen.findViewById(R.id.edited_videos_list);
        // In list mode the newer file, new.mp4, is row 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("new.mp4", text(row, R.id.file_name));
        // The size counts the bytes write stores, which are the path itself: .hiddenvideos/new.mp4
        // is 14 plus 7, giving 21 bytes.
        assertEquals("21 B", text(row, R.id.file_size));
        // Only the shape of the date is checked, since the shown clock time depends on the local
        // zone.
        assertTrue(text(row, R.id.date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        selectAndAct(list, 0);
        confirm();
        assertArrayEquals(new String[]{"old.mp4"}, files(".hiddenvideos"));
        // The restored file is named video.mp4 in RestoredVideos rather than new.mp4, and old.mp4
        // stays hidden.
        assertArrayEquals(new String[]{"video.mp4"}, files("RestoredVideos"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void videoFoldersListFoldersWithMp4AndOpenTheTappedOne() throws Exception {
        // Expected rows: Movies holds a.mp4 alone, and Movies/Trips holds b.mp4 and c.MP4, so the
        // extension is matched without case and notes.txt is not counted. Movies/.private is not
        // listed while .secret/Clips is, Music holds no mp4, and Deep/One/Two is too deep. Folder
        // names are paths relative to storage.
        write("Movies/a.mp4", "Movies/Trips/b.mp4", "Movies/Trips/c.MP4", "Movies/Trips/notes.txt",
                "Movies/.private/d.mp4", ".secret/Clips/e.mp4", "Music/song.mp3", "Deep/One/Two/f.mp4");
        VideosFolderActivity screen = open(VideosFolderActivity.class, null);
        ListView list = screen.findViewById(R.id.image_folder_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.folder_name) + " " + text(row, R.id.number));
        }
        // Sorted because the adapter's order is not fixed.
        rows.sort(null);
        assertEquals(Arrays.asList(".secret/Clips 1 videos", "Movies 1 videos", "Movies/Trips 2 videos"), rows);

        // Rows are walked in display order: a name starting with a dot only shows a toast, and any
        // other starts VideosActivity with the folder path as its name extra.
        for (int i = 0; i < 3; i++) {
            String name = text(list.getAdapter().getView(i, null, list), R.id.folder_name);
            list.performItemClick(null, i, i);
            if (name.startsWith(".")) {
                assertEquals("Hidden folder can't be opened.", ShadowToast.getTextOfLatestToast());
                assertEquals(null, shadowOf(screen).getNextStartedActivity());
            } else {
                Intent opened = shadowOf(screen).getNextStartedActivity();
                assertEquals(VideosActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(name, opened.getStringExtra("name"));
            }
        }
    }

    @Test
    public void folderTapFollowsTheRescan() throws Exception {
        write("A/a.mp4", "B/b.mp4");
        ActivityController<VideosFolderActivity> controller =
                Robolectric.buildActivity(VideosFolderActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.image_folder_list);
        String first = text(list.getAdapter().getView(0, null, list), R.id.folder_name);
        // Deletes the only video in whichever folder is row 0, for example A/a.mp4 when first is
        // A.
        new File(Environment.getExternalStorageDirectory(), first + "/" + first.toLowerCase() + ".mp4").delete();
        // Pausing and resuming rescans and leaves one folder; the tap must open that folder, so it
        // has to read the rescanned list rather than the rows from the first scan.
        controller.pause().resume();

        list.performItemClick(null, 0, 0);
        String left = first.equals("A") ? "B" : "A";
        assertEquals(left, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void lockedVideosMoveToHiddenFolderUnderFreeNames() throws Exception {
        // .hiddenvideos already holds video.mp4, so a.mp4 and b.mp4 become video1.mp4 and
        // video2.mp4.
        write("Movies/a.mp4", "Movies/b.mp4", ".hiddenvideos/video.mp4");
        VideosActivity screen = open(VideosActivity.class, "Movies");
        assertEquals("Select a video", screen.getSupportActionBar().getTitle());
        GridView grid = screen.findViewById(R.id.videos_grid);
        assertEquals(2, grid.getAdapter().getCount());

        selectAndAct(grid, 0, 1);
        confirm();
        assertArrayEquals(new String[0], files("Movies"));
        assertArrayEquals(new String[]{"video.mp4", "video1.mp4", "video2.mp4"}, files(".hiddenvideos"));
        assertEquals("Selected videos hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(MainScreenActivity.class.getName(), started(screen));
    }

    @Test
    public void videosThatCannotBeHiddenStayListed() throws Exception {
        // A file where the hidden folder should be makes every move fail.
        write("Movies/a.mp4", ".hiddenvideos");
        GridView grid = open(VideosActivity.class, "Movies").findViewById(R.id.videos_grid);
        selectAndAct(grid, 0);
        confirm();
        // The failed video keeps its row and the warning toast shows; the list-mode pass below
        // repeats this for the other view.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Some videos could not be hidden", ShadowToast.getTextOfLatestToast());

        listMode();
        ListView list = open(VideosActivity.class, "Movies").findViewById(R.id.edited_videos_list);
        selectAndAct(list, 0);
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Some videos could not be hidden", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"a.mp4"}, files("Movies"));
    }

    @Test
    public void listModeLocksByPath() throws Exception {
        listMode();
        write("Movies/a.mp4", "Movies/b.mp4");
        VideosActivity screen = open(VideosActivity.class, "Movies");
        ListView list = screen.findViewById(R.id.edited_videos_list);
        // Row 0 in list mode is b.mp4, the newer file, and it is saved as video.mp4 in
        // .hiddenvideos, which held nothing before.
        assertEquals("b.mp4", text(list.getAdapter().getView(0, null, list), R.id.file_name));
        selectAndAct(list, 0);
        confirm();
        assertArrayEquals(new String[]{"a.mp4"}, files("Movies"));
        assertArrayEquals(new String[]{"video.mp4"}, files(".hiddenvideos"));
    }

    @Test
    public void durationIsMinutesSecondsHoursOrNothing() throws Exception {
        write(".hiddenvideos/video.mp4");
        HiddenVideosActivity screen = open(HiddenVideosActivity.class, null);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(new File(Environment.getExternalStorageDirectory(), ".hiddenvideos/video.mp4").getPath());
        // A new adapter over one path, built outside the screen, so each getView below reads the
        // duration again.
        VideoFileAdapter adapter = new VideoFileAdapter(screen, paths);
        // Without metadata the duration text is empty.
        assertEquals("", text(adapter.getView(0, null, null), R.id.video_duration));

        // Every file descriptor maps to the key video, so the shadow retriever returns the
        // duration added under that key.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        ShadowMediaMetadataRetriever.addMetadata("video", MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        // 125000 ms is 125 s, shown as 02:05 in minutes and seconds.
        assertEquals("02:05", text(adapter.getView(0, null, null), R.id.video_duration));
        ShadowMediaMetadataRetriever.addMetadata("video", MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        // 3725000 ms is 3725 s, which is one hour, two minutes and five seconds, so an hours field
        // is added: 01:02:05.
        assertEquals("01:02:05", text(adapter.getView(0, null, null), R.id.video_duration));
    }
}
