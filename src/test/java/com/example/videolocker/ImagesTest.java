/*
 * Robolectric tests of the image side: hidden images in .hidden are listed newest first and
 * restored into RestoredImages, image folders on storage are found and counted, and images from a
 * folder are moved into .hidden. Each test writes real files through Screens.write and opens a
 * screen with its name extra. It then selects grid rows through the action mode and confirms the
 * dialog. Finally it checks the folders on disk, the adapter count and the latest toast.
 */
package com.example.videolocker;

import static com.example.videolocker.Screens.confirm;
import static com.example.videolocker.Screens.files;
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
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.absolu.video.image.locker.R;
import com.example.videolocker.model.HiddenImage;
import com.example.videolocker.ui.HiddenImagesActivity;
import com.example.videolocker.ui.ImageFolderActivity;
import com.example.videolocker.ui.ImagesGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Test
    public void hiddenImagesAreShownNewestFirstAndRestored() throws Exception {
        // write gives each file a later time, so image2.png is the newest hidden image; the file
        // in RestoredImages is not listed, but it takes the first restore name.
        write(".hidden/image.png", ".hidden/image1.png", ".hidden/image2.png", "RestoredImages/restored_images.png");
        HiddenImagesActivity screen = open(HiddenImagesActivity.class, null);
        assertEquals("Hidden Images", screen.getSupportActionBar().getTitle());
        GridView grid = screen.findViewById(R.id.grid_view_image_text);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((HiddenImage) grid.getAdapter().getItem(0)).path.endsWith("/.hidden/image2.png"));
        assertTrue(((HiddenImage) grid.getAdapter().getItem(2)).path.endsWith("/.hidden/image.png"));

        // A plain tap selects nothing and only shows the hint toast.
        grid.performItemClick(null, 0, 0);
        assertEquals("Press and hold for selecting images.", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 2 are image2.png and image.png. With restored_images.png already taken, they
        // come back as restored_images1.png and restored_images2.png, which leaves only image1.png
        // hidden and one row in the grid.
        selectAndAct(grid, 0, 2);
        confirm();
        assertArrayEquals(new String[]{"image1.png"}, files(".hidden"));
        assertArrayEquals(new String[]{"restored_images.png", "restored_images1.png", "restored_images2.png"},
                files("RestoredImages"));
        assertEquals(1, grid.getAdapter().getCount());

        screen.findViewById(R.id.video_button).performClick();
        assertEquals(ImageFolderActivity.class.getName(), started(screen));
    }

    @Test
    public void imageThatCannotBeRestoredStaysListed() throws Exception {
        // A file where the restore folder should be makes the copy fail.
        write(".hidden/image.png", ".hidden/image1.png", "RestoredImages");
        GridView grid = open(HiddenImagesActivity.class, null).findViewById(R.id.grid_view_image_text);
        // Row 0 is image1.png, the newer file; after the failed copy both files remain and both
        // rows stay.
        selectAndAct(grid, 0);
        confirm();
        assertArrayEquals(new String[]{"image.png", "image1.png"}, files(".hidden"));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Some images could not be restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledImageCellDropsTheOldImage() throws Exception {
        write(".hidden/image.png", ".hidden/image1.png");
        GridView grid = open(HiddenImagesActivity.class, null).findViewById(R.id.grid_view_image_text);
        // Row 0 is built without a recycled view, given a bitmap, and then its cell is reused for
        // row 1, which checks that the old bitmap is cleared before the new image loads.
        View cell = grid.getAdapter().getView(0, null, grid);
        ImageView image = cell.findViewById(R.id.imageview);
        image.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        grid.getAdapter().getView(1, cell, grid);
        assertNull(image.getDrawable());
    }

    @Test
    public void imageFoldersCountImagesTwoLevelsDownAndOpenTheTappedOne() throws Exception {
        // Expected counts: Pictures holds a.png, b.JPG and g.png, so the extension is matched
        // without case and .gif is not counted. Holiday and Camera are counted on their own. The
        // dot folders .thumbs and .hidden are not listed, Music has no images, and Deep/One/Two
        // lies three levels below storage, past the scan's reach.
        write("Pictures/a.png", "Pictures/b.JPG", "Pictures/c.gif", "Pictures/Holiday/d.jpg", "Pictures/g.png",
                "Pictures/Camera/h.jpg", "Pictures/Camera/i.png", "Pictures/.thumbs/e.png", ".hidden/image.png",
                "Music/song.mp3", "Deep/One/Two/f.png");
        ImageFolderActivity screen = open(ImageFolderActivity.class, null);
        assertEquals("Select a folder", screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.folders_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.folder_name) + ": " + text(row, R.id.number));
        }
        // The adapter's order is not fixed, so only a sorted copy is compared, while rows keeps
        // the displayed order for finding Holiday's position.
        List<String> sorted = new ArrayList<>(rows);
        sorted.sort(null);
        assertEquals(Arrays.asList("Camera: 2 images", "Holiday: 1 image", "Pictures: 3 images"), sorted);
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());

        int holiday = rows.indexOf("Holiday: 1 image");
        list.performItemClick(null, holiday, holiday);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagesGalleryActivity.class.getName(), opened.getComponent().getClassName());
        // The extra holds the folder's path relative to storage, not just its displayed name.
        assertEquals("Pictures/Holiday", opened.getStringExtra("name"));
    }

    @Test
    public void noImageFolderShowsTheEmptyView() throws Exception {
        write("Music/song.mp3");
        ImageFolderActivity screen = open(ImageFolderActivity.class, null);
        // With no image anywhere, the list is empty and the empty view takes its place.
        assertEquals(0, ((ListView) screen.findViewById(R.id.folders_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void lockedImagesMoveToHiddenFolderUnderFreeNames() throws Exception {
        // notes.txt is not an image and stays put; .hidden already holds image.png, so the three
        // images take image1.png to image3.png.
        write("Pictures/a.png", "Pictures/b.jpg", "Pictures/c.jpeg", "Pictures/notes.txt", ".hidden/image.png");
        ImagesGalleryActivity screen = open(ImagesGalleryActivity.class, "Pictures");
        assertEquals("Select image", screen.getSupportActionBar().getTitle());
        GridView grid = screen.findViewById(R.id.grid_view_image_text);
        assertEquals(3, grid.getAdapter().getCount());

        selectAndAct(grid, 0, 1, 2);
        confirm();
        assertArrayEquals(new String[]{"notes.txt"}, files("Pictures"));
        assertArrayEquals(new String[]{"image.png", "image1.png", "image2.png", "image3.png"}, files(".hidden"));
        assertEquals("Selected images hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
