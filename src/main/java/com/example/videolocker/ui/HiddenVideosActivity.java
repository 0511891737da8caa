/*
 * Shows the files of the hidden videos folder under external storage in one of two views and moves
 * the chosen ones back out. The grid is fed .mp4 paths from listVideos and the list is fed
 * ImageItem records from loadHiddenVideos; both read the same folder in onCreate, and the
 * "display" preference picks which view is visible. A long press starts a multi-choice action
 * mode. Its unlock action asks for confirmation, then moves each selected file into RestoredVideos
 * with moveFile and removes it from both adapters by path, which keeps the two views in step. A
 * menu toggle swaps the views and stores the choice, and going back shows an interstitial ad if
 * one has loaded.
 */
package com.example.videolocker.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.absolu.video.image.locker.R;
import com.example.videolocker.adapter.VideoFileAdapter;
import com.example.videolocker.adapter.VideoListAdapter;
import com.example.videolocker.model.ImageItem;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HiddenVideosActivity extends AppCompatActivity{

    GridView gridView;
    ListView listView;
    /**
     * Adapter behind the grid, holding paths oldest first; its checkedItems, keyed by grid
     * position, is what the grid's unlock action reads.
     */
    VideoFileAdapter gridAdapter;
    /**
     * Adapter behind the list, holding ImageItem records newest first, so one video usually sits
     * at different positions in the two views.
     */
    VideoListAdapter listAdapter;
    TextView emptyView;
    /**
     * Paths for the grid, filled once in onCreate.
     */
    ArrayList<String> videoPaths;
    /**
     * Items for the list; the grid's unlock handler scans a copy of it to find the list entry that
     * matches a restored path.
     */
    List<ImageItem> videoItems = new ArrayList<>();
    FloatingActionsMenu labelsMenu;
    FloatingActionButton addButton;
    /**
     * Number of checked rows in the current action mode, updated on every check change.
     */
    int selectedCount = 0;
    /**
     * The value set in onCreate is replaced by onPrepareOptionsMenu, whose meaning is the one the
     * toggle relies on.
     */
    boolean isGridView = false;
    /**
     * Stored view choice; any value other than "grid" shows the list.
     */
    String displayMode = "";
    SharedPreferences preferences;
    /**
     * Requested in onCreate and shown from onBackPressed only once loading has finished.
     */
    private InterstitialAd interstitialAd;

    /**
     * Returns the absolute paths of entries in the given folder, taken relative to external
     * storage, whose name contains ".mp4", ordered oldest first by last-modified time. When the
     * folder does not exist the result is empty.
     */
    private ArrayList<String> listVideos(String location) {
        ArrayList<String> videos = new ArrayList<>();
        File f = Environment.getExternalStorageDirectory();
        File yourDir = new File(f + "/" + Uri.parse(location));
        File[] unsortedfile = yourDir.listFiles();
        if (yourDir.exists()) {
            // Ascending lastModified: a file changed at 10:00 comes before one changed at 11:00.
            Arrays.sort(unsortedfile, new Comparator<File>() {
                @Override
                public int compare(File f, File s1) {
                    return Long.compare(f.lastModified(), s1.lastModified());
                }
            });
            for (int i = 0; i < unsortedfile.length; i++) {
                // The match is case-sensitive and not tied to the end of the name, so
                // "clip.mp4.part" passes and "CLIP.MP4" does not.
                if (unsortedfile[i].getName().contains(".mp4")) {
                    videos.add(unsortedfile[i].getAbsolutePath());
                }
            }
        }
        return videos;
    }

    /**
     * Moves a file or a directory tree by copying and then deleting. A directory is recreated at
     * destFile and each child is moved into it recursively, while the source directory itself
     * stays in place. A plain file is copied, then removed from disk and from the media store's
     * external files table.
     */
    final void moveFile(File sourceFile, File destFile) throws IOException {
        // Recursive Move file
        if (sourceFile.isDirectory()) {
            if (!destFile.exists()) {
                // mkdir creates one level only, so the parent of destFile must already exist.
                destFile.mkdir();
            }
            String[] files = sourceFile.list();
            File file = null;
            for (int i = 0; i < files.length; i++) {
                file = new File(sourceFile, files[i]);
                moveFile(file, new File(destFile, files[i]));
            }
            return;
        }

        // Move file to new directory
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            // Copies in 1 KB chunks. Try-with-resources closes both streams, and an IOException
            // here leaves the method before the source is touched, so a failed copy loses nothing.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }

        /* Store file to the media supplier */
        MediaScannerConnection.scanFile(this, new String[]{sourceFile.getAbsolutePath()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    // The scan is requested for the source path and finishes asynchronously; its
                    // result is only logged.
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });

        // Delete file if exists
        if (sourceFile.exists()) {
            sourceFile.delete();

            // The row is matched on its stored path column in the external files table, which
            // holds videos as well as images, so the moved file's media-store entry is removed.
            String where = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = new String[]{sourceFile.getAbsolutePath()};
            final ContentResolver contentResolver = getContentResolver();
            final Uri filesUri = MediaStore.Files.getContentUri("external");

            /* remove the entry from the media store */
            contentResolver.delete(filesUri, where, selectionArgs);
            // A second delete of the media-store row is issued only when the file is still on disk
            // after the delete attempt.
            if (sourceFile.exists()) {
                contentResolver.delete(filesUri, where, selectionArgs);
            }
        }
    }

    private void showView(String viewType) {
        if (viewType.equals("grid")) {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one ImageItem per entry of the hidden folder, with no extension filter. Each item
     * carries the name, a short formatted size, a micro video thumbnail, the absolute path and the
     * modification time as "yyyy-MM-dd HH:mm". The files are sorted oldest first and the result is
     * then reversed, so the list runs newest first, opposite to the grid: files modified at 10:00
     * and 11:00 appear here as 11:00, then 10:00.
     */
    private List<ImageItem> loadHiddenVideos() {
        ImageItem vitem;
        List<ImageItem> videos = new ArrayList<>();
        File file = Environment.getExternalStorageDirectory();
        File f = new File(file + "/.hiddenvideos");
        File[] list = f.listFiles();
        if (f.exists()) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File f, File s) {
                    return Long.compare(f.lastModified(), s.lastModified());
                }
            });
            for (int i = 0; i < list.length; i++) {
                String size = Formatter.formatShortFileSize(HiddenVideosActivity.this, list[i].length());
                // Thumbnails are decoded on the calling thread for every file, which during
                // onCreate is the main thread.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(list[i].getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                Date date = new Date(list[i].lastModified());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dateFormat = formatter.format(date);
                vitem = new ImageItem(list[i].getName(), size, thumb, list[i].getAbsolutePath(), dateFormat);
                videos.add(vitem);
            }
        }
        Collections.reverse(videos);

        return videos;
    }

    /**
     * Puts the grid in modal multi-choice mode and installs a listener that keeps the grid
     * adapter's selection in step with the checks and handles the unlock action. Calling it again
     * replaces the previous listener.
     */
    private void setupGridSelection() {
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.actionmode_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The menu item with id select serves as the unlock action, with its icon swapped
                // here.
                MenuItem unlockItem = menu.findItem(R.id.select);
                unlockItem.setIcon(R.drawable.unlock_icon);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.select) {
                    final ArrayList<String> selectedItems = new ArrayList<>();
                    // Walks the set from last index to first, so paths are gathered in descending
                    // position order. They are copied out now because the adapter's selection is
                    // cleared before the user answers the dialog.
                    SparseBooleanArray checked = gridAdapter.checkedItems;
                    for (int i = checked.size() - 1; i >= 0; i--) {
                        if (checked.valueAt(i)) {
                            selectedItems.add(gridAdapter.getPath(checked.keyAt(i)));
                        }
                    }

                    LayoutInflater factory = LayoutInflater.from(HiddenVideosActivity.this);
                    AlertDialog.Builder unlockBuilder = new AlertDialog.Builder(HiddenVideosActivity.this);

                    final View unlockView = factory.inflate(R.layout.lockvideo_layout,null);
                    final TextView textview = unlockView.findViewById(R.id.lock);
                    textview.setText("Do you want to unlock the selected videos ?");
                    unlockBuilder.setTitle("Unlock video");
                    unlockBuilder.setView(unlockView);

                    unlockBuilder.setCancelable(false)
                            .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Counts the moves that threw, which decides the closing
                                    // toast.
                                    int failed = 0;
                                    for (String sPath : selectedItems) {

                                        // The item leaves the adapter, and its row the list, only
                                        // once it has been moved, so a file left in the hidden
                                        // folder stays listed.
                                        File lockedFile = null;
                                        File outputFile = null;

                                        // Restored files go to RestoredVideos at the storage root,
                                        // created on first use.
                                        File lockedFolder = new File(Environment.getExternalStorageDirectory(), "RestoredVideos");

                                        if (!lockedFolder.exists())
                                            lockedFolder.mkdir();

                                        // Picks the first unused name: with video.mp4 and
                                        // video1.mp4 already present, num reaches 2 and the file
                                        // becomes video2.mp4. Every restored file gets an .mp4
                                        // name, whatever its original name was.
                                        String filename = "video" + ".mp4";
                                        int num = 0;
                                        outputFile = new File(lockedFolder, filename);
                                        while (outputFile.exists()) {
                                            num++;
                                            filename = "video" + num + ".mp4";
                                            outputFile = new File(lockedFolder, filename);
                                        }
                                        String outPath = outputFile.getAbsolutePath();
                                        lockedFile = new File(sPath);
                                        try {
                                            moveFile(lockedFile, new File(outPath));
                                            // The grid drops the entry by path. The list is
                                            // searched by path because its items are ordered
                                            // differently, and iterating a copy of videoItems
                                            // keeps the loop valid if the adapter's removal
                                            // changes that list.
                                            gridAdapter.remove(sPath);
                                            for (ImageItem video : new ArrayList<>(videoItems))
                                                if (video.path.equals(sPath)) listAdapter.remove(video);
                                            // Asks the media scanner to index the restored file at
                                            // its new location.
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.fromFile(new File(outPath))));
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                            failed++;
                                        }

                                    }
                                    Toast.makeText(HiddenVideosActivity.this, failed == 0 ? "Selected videos restored"
                                            : "Some videos could not be restored", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = unlockBuilder.create();
                    alert.show();
                    alert.setIcon(R.drawable.unlock);
                    // Ending the action mode right away triggers onDestroyActionMode, which clears
                    // the adapter's selection while the dialog is still open; the dialog works
                    // only from selectedItems.
                    mode.finish();
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the adapter's own checked set every time the mode ends, including right
                // after the unlock dialog opens.
                gridAdapter.clearSelection();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // getCheckedItemCount already includes this change. toggleSelection flips the
                // adapter's entry, so the adapter's set mirrors the grid's checks as long as every
                // change passes through here.
                final int checkedCount = gridView.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
                selectedCount = checkedCount;
                gridAdapter.toggleSelection(position);
            }
        });
    }

    /**
     * Same flow as setupGridSelection, but for the list and collecting ImageItem objects instead
     * of paths. A successful move removes the item from the list adapter and its path from the
     * grid adapter.
     */
    private void setupListSelection() {
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.actionmode_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                MenuItem unlockItem = menu.findItem(R.id.select);
                unlockItem.setIcon(R.drawable.unlock_icon);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.select) {
                    final ArrayList<ImageItem> selectedItems = new ArrayList<>();
                    // Walks the selected positions from highest to lowest, as the grid handler
                    // does.
                    SparseBooleanArray checked = listAdapter.checkedItems;
                    for (int i = checked.size() - 1; i >= 0; i--) {
                        if (checked.valueAt(i)) {
                            selectedItems.add(listAdapter.getVideo(checked.keyAt(i)));
                        }
                    }

                    LayoutInflater factory = LayoutInflater.from(HiddenVideosActivity.this);
                    AlertDialog.Builder unlockBuilder = new AlertDialog.Builder(HiddenVideosActivity.this);

                    final View unlockView = factory.inflate(R.layout.lockvideo_layout,null);
                    final TextView textview = unlockView.findViewById(R.id.lock);
                    textview.setText("Do you want to unlock the selected videos ?");
                    unlockBuilder.setTitle("Unlock video");
                    unlockBuilder.setView(unlockView);

                    unlockBuilder.setCancelable(false)
                            .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int failed = 0;
                                    for (ImageItem video : selectedItems) {
                                        // The row is removed once the move has succeeded, from the
                                        // grid as well, so a failed move keeps it listed.

                                        File lockedFile = null;
                                        File outputFile = null;

                                        File lockedFolder = new File(Environment.getExternalStorageDirectory(), "RestoredVideos");

                                        if (!lockedFolder.exists())
                                            lockedFolder.mkdir();

                                        // Same naming rule as the grid handler: the first free
                                        // name among video.mp4, video1.mp4, video2.mp4 and so on.
                                        String filename = "video" + ".mp4";
                                        int num = 0;
                                        outputFile = new File(lockedFolder, filename);
                                        while (outputFile.exists()) {

                                            num++;
                                            filename = "video" + num + ".mp4";
                                            outputFile = new File(lockedFolder, filename);
                                        }
                                        String outPath = outputFile.getAbsolutePath();
                                        lockedFile = new File(video.path);
                                        try {
                                            moveFile(lockedFile, new File(outPath));
                                            listAdapter.remove(video);
                                            gridAdapter.remove(video.path);
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.fromFile(new File(outPath))));
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                            failed++;
                                        }

                                    }
                                    Toast.makeText(HiddenVideosActivity.this, failed == 0 ? "Selected videos restored"
                                            : "Some videos could not be restored", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = unlockBuilder.create();
                    alert.show();
                    alert.setIcon(R.drawable.lock2);
                    mode.finish();
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                listAdapter.clearSelection();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                final int checkedCount = listView.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
                selectedCount = checkedCount;
                // Keeps the list adapter's checked set mirroring the list view's checks, as in the
                // grid listener.
                listAdapter.toggleSelection(position);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity. The floating menu is still collapsed
        // afterwards, and the interstitial is shown only if its load has completed; otherwise no
        // ad is shown.
        super.onBackPressed();
        labelsMenu.collapse();
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_videos);
        gridView = findViewById(R.id.videos_grid);
        listView = findViewById(R.id.edited_videos_list);
        emptyView = findViewById(R.id.empty_view);
        labelsMenu = findViewById(R.id.right_labels);
        addButton = findViewById(R.id.video_button);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Requires a theme with an action bar, since getSupportActionBar returns null without one.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Grid paths and list items are read separately from the same folder, the grid with its
        // .mp4 filter and the list without one.
        videoPaths = listVideos(".hiddenvideos");

        gridAdapter = new VideoFileAdapter(this, videoPaths);
        gridView.setAdapter(gridAdapter);
        // Both views share one empty view.
        gridView.setEmptyView(emptyView);
        // A single tap only shows a hint about the long press that starts selection.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(HiddenVideosActivity.this, "Press and hold for selecting videos.", Toast.LENGTH_SHORT).show();
            }
        });
        setupGridSelection();

        listView.setEmptyView(emptyView);
        videoItems = loadHiddenVideos();
        listAdapter = new VideoListAdapter(this, videoItems);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(HiddenVideosActivity.this, "Press and hold for selecting videos.", Toast.LENGTH_SHORT).show();
            }
        });
        // The add button opens VideosFolderActivity.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HiddenVideosActivity.this, VideosFolderActivity.class));
            }
        });

        // Defaults to the grid when no choice has been stored; onOptionsItemSelected writes "grid"
        // or "list" under this key.
        displayMode = preferences.getString("display", "grid");

        if (displayMode.equals("grid")) {
            showView("grid");
            isGridView = true;
        } else {
            showView("list");
            isGridView = false;
        }

        // The list listener is installed whichever view is shown, so both views can start
        // selection.
        setupListSelection();
        AdView mAdView = findViewById(R.id.mainadview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is requested early so it can be ready by the time back is pressed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toggle_view_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // With the grid showing, isGridView is false. The first branch then switches to the list,
        // stores "list" and flips the flag, so the next tap takes the second branch.
        if (id == R.id.toggle) {
            if (!isGridView) {
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                item.setIcon(R.drawable.grid_icon);
                isGridView = true;
                // Reinstalls the list's selection listener, replacing the earlier one with an
                // equivalent one.
                setupListSelection();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("display", "list").apply();
            } else {
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                item.setIcon(R.drawable.list_icon);
                isGridView = false;
                setupGridSelection();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("display", "grid").apply();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the icon, and isGridView from the view on screen: false while the grid shows, which
        // is how onOptionsItemSelected reads it. Preparing the menu again changes neither.
        MenuItem toggle_item = menu.findItem(R.id.toggle);

        if (gridView.getVisibility() == View.VISIBLE) {
            toggle_item.setIcon(R.drawable.list_icon);
            isGridView = false;
        } else {
            toggle_item.setIcon(R.drawable.grid_icon);
            isGridView = true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses the floating menu whenever the activity leaves the screen, so it reappears
        // closed.
        labelsMenu.collapse();
    }
}
