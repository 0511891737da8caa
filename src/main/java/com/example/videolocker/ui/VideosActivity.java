/*
 * Shows the .mp4 files of one folder under external storage, named by the "name" extra, and lets
 * the user select some and move them into the dot-named ".hiddenvideos" folder. onCreate scans
 * that folder twice: once for the grid, which holds plain absolute paths, and once through
 * loadVideos for the list, which holds items with size, date and thumbnail. It then shows
 * whichever view the "display" preference picks. Each view's multi-choice action mode collects the
 * checked entries, asks for confirmation, moves each file with moveFile and drops it from both
 * adapters. The options menu swaps the two views and stores the choice.
 */
package com.example.videolocker.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class VideosActivity extends AppCompatActivity {
    /**
     * Absolute paths of the folder's videos, oldest first by modification time; this is the list
     * gridAdapter is built on.
     */
    ArrayList<String> videoPaths;
    GridView gridView;
    ListView listView;
    TextView emptyView;
    /**
     * The same videos as ImageItems, newest first; this is the list listAdapter is built on.
     */
    List<ImageItem> videoItems;
    VideoListAdapter listAdapter;
    VideoFileAdapter gridAdapter;
    SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    /**
     * Checked count from whichever action mode changed last; it is only written, never read.
     */
    int selectedCount = 0;
    /**
     * Set from the stored display mode in onCreate, where true means the grid shows; the menu code
     * gives it the opposite sense.
     */
    boolean gridMode = false;
    /**
     * Value read from the "display" preference: "grid" shows the grid, and anything else shows the
     * list.
     */
    String displayMode = "";

    /**
     * Lists the folder at the external storage root plus the given relative name and keeps entries
     * whose name contains ".mp4". For each one it builds an ImageItem with a short formatted size,
     * a micro thumbnail and a "yyyy-MM-dd HH:mm" date. Each thumbnail is decoded synchronously on
     * the calling thread, which here is onCreate's.
     */
    private List<ImageItem> loadVideos(String name)
    {
        List<ImageItem> videos = new ArrayList<>();
        File rootFolder = Environment.getExternalStorageDirectory();
        Uri u = Uri.parse(name);
        File file = new File(rootFolder+"/"+u);
        File[]  files = file.listFiles();
        if(file.exists())
        {
            // Sorts ascending by last-modified time; the reverse at the end turns this into newest
            // first, so files modified at 100, 300 and 200 end up ordered 300, 200, 100.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });
            for(int i=0;i<files.length;i++)
            {
                // This is a substring test, not a suffix test, so "clip.mp4.bak" also passes; it
                // is case-sensitive, so "CLIP.MP4" does not.
                if(files[i].getName().contains(".mp4"))
                {
                    String size = Formatter.formatShortFileSize(this, files[i].length());
                    Bitmap b = ThumbnailUtils.createVideoThumbnail(files[i].getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    Date date = new Date(files[i].lastModified());
                    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String d = dateFormater.format(date);
                    videos.add(new ImageItem(files[i].getName(), size, b, files[i].getAbsolutePath(), d));
                }
            }
        }
        // Reverses the oldest-first order built above.
        Collections.reverse(videos);
        return videos;
    }


    /**
     * Moves by copying and then deleting, recursing into directories. For a directory it creates
     * the target if missing and moves each child under the same name; the source directory itself
     * is not deleted. An IOException from the copy propagates before the delete is reached, so a
     * failed copy leaves the original in place.
     */
    void moveFile(File fromFile, File toFile) throws IOException {
        if (fromFile.isDirectory()) {
            if (!toFile.exists())
                toFile.mkdir();
            String[] subs = fromFile.list();
            for (int i = 0; i < subs.length; i++) {
                moveFile(new File(fromFile, subs[i]), new File(toFile, subs[i]));
            }
        }
        else {
            // try-with-resources closes both streams before the delete below, so the copy is
            // complete and closed when the source is removed.
            try (InputStream inputStream = new FileInputStream(fromFile);
                 OutputStream outputStream = new FileOutputStream(toFile)) {
                byte[] bytes = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop; a 2500-byte file is written
                // as 1024, 1024 and 452 bytes.
                while ((length = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, length);
                }
            }
            if (fromFile.exists())
                fromFile.delete();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is shown after the default back handling, and only if it has finished
        // loading; otherwise nothing is shown.
        if(interstitialAd.isLoaded())
            interstitialAd.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        getDelegate().getSupportActionBar().setTitle("Select a video");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView =  findViewById(R.id.edited_videos_list);
        gridView =  findViewById(R.id.videos_grid);
        emptyView = findViewById(R.id.empty_view);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Grid view setup
        String videoName = getIntent().getStringExtra("name");
        // The same scan as loadVideos, but it keeps only absolute paths and does not reverse them.
        // The grid therefore lists oldest first while the list shows newest first.
        ArrayList<String> videos = new ArrayList<>();
        File rootFolder = Environment.getExternalStorageDirectory();
        // The extra is a path relative to external storage, such as "Movies/Trips" from
        // VideosFolderActivity, which gives the folder Movies/Trips under the storage root.
        Uri u = Uri.parse(videoName);
        File file = new File(rootFolder+"/"+u);
        File[]  files = file.listFiles();
        if(file.exists())
        {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });
            for(int i=0;i<files.length;i++)
            {
                if(files[i].getName().contains(".mp4"))
                {
                    videos.add(files[i].getAbsolutePath());
                }
            }
        }
        videoPaths = videos;
        gridAdapter = new VideoFileAdapter(this, videoPaths);
        gridView.setAdapter(gridAdapter);
        gridView.setEmptyView(emptyView);
        // A plain tap only shows a hint; a long press starts selection, because
        // CHOICE_MODE_MULTIPLE_MODAL turns it into the action mode.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(VideosActivity.this, "Press and hold for selecting videos.", Toast.LENGTH_SHORT).show();
            }
        });
        // List view setup
        listView.setEmptyView(emptyView);
        // loadVideos reads the extra again and rescans the folder, decoding a thumbnail for every
        // video.
        videoItems = loadVideos(getIntent().getStringExtra("name"));
        listAdapter = new VideoListAdapter(this,videoItems);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(VideosActivity.this, "Press and hold for selecting videos.", Toast.LENGTH_SHORT).show();
            }
        });
        // Both views get their action-mode listeners now, so either one can start a selection
        // after a later toggle.
        setupGridSelection();
        setupListSelection();
        // Defaults to "grid" when nothing was saved; any stored value other than "grid" shows the
        // list.
        displayMode = prefs.getString("display", "grid");
        if(displayMode.equals("grid"))
        {
            setDisplayMode("grid");
            gridMode = true;
        }
        else
        {
            setDisplayMode("list");
            gridMode = false;
        }

        AdView mAdView = findViewById(R.id.mainadview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Loaded here so that onBackPressed can show it if loading has finished by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

    }

    /**
     * Shows exactly one of the two views: "grid" shows the grid, and any other string shows the
     * list.
     */
    private void setDisplayMode(String s)
    {
        if(s.equals("grid"))
        {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the grid into modal multi-choice and installs the listener that drives selection and
     * locking. The toggle calls this again, which replaces the previous listener.
     */
    private void setupGridSelection()
    {
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title counts the GridView's own checked state. The adapter keeps a separate
                // array, updated by toggleSelection, and that array decides what gets locked.
                int checkedCount = gridView.getCheckedItemCount();
                mode.setTitle(checkedCount+" Selected");
                selectedCount = checkedCount;
                gridAdapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.actionmode_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.select:
                        // Keys are grid positions. The loop walks from the highest key down and
                        // keeps only true values, so entries left unchecked in the array are
                        // skipped.
                        SparseBooleanArray checked = gridAdapter.checkedItems;
                        // The paths are copied out here because mode.finish() below ends the
                        // action mode, and its onDestroyActionMode calls clearSelection on the
                        // adapter.
                        final ArrayList<String> list = new ArrayList<>();
                        for(int i=checked.size()-1;i>=0;i--)
                        {
                            if(checked.valueAt(i))
                            {
                                String path = gridAdapter.getPath(checked.keyAt(i));
                                list.add(path);
                            }
                        }
                        LayoutInflater li = LayoutInflater.from(VideosActivity.this);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(VideosActivity.this);
                        View l = li.inflate(R.layout.lockvideo_layout, null);
                        builder.setTitle("Lock video");
                        builder.setView(l);
                        //to make dismiss of dialog box harder and work only when user presses what you want.
                        builder.setCancelable(false)
                                .setPositiveButton("Lock", new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // Counts moves that threw, which decides the toast text.
                                        int failed = 0;
                                        for(String s : list)
                                        {
                                            // The item leaves the grid, and its row the list, only
                                            // once it has been moved, so a failed one stays listed.
                                            // The dot prefix keeps this folder out of
                                            // VideosFolderActivity's listing, which skips
                                            // dot-named folders.
                                            File hiddenFolder = new File(Environment.getExternalStorageDirectory(), ".hiddenvideos");
                                            // Created on each pass if missing. If it can't be
                                            // made, opening the output stream in moveFile throws,
                                            // and that counts as a failure.
                                            if(!hiddenFolder.exists())
                                                hiddenFolder.mkdir();
                                            // Picks the first free name: video.mp4, then
                                            // video1.mp4, video2.mp4 and so on. With video.mp4 and
                                            // video1.mp4 present, the file becomes video2.mp4, and
                                            // the original file name is not kept.
                                            int i=0;
                                            File hiddenFile = new File(hiddenFolder, "video"+".mp4");
                                            while(hiddenFile.exists())
                                            {
                                                i++;
                                                hiddenFile = new File(hiddenFolder, "video"+i+".mp4");
                                            }
                                            String destPath = hiddenFile.getAbsolutePath();
                                            try {
                                                moveFile(new File(s), new File(destPath));
                                                gridAdapter.remove(s);
                                                // A copy of videoItems is iterated so that removing
                                                // rows through the adapter cannot disturb the loop;
                                                // every item with the matching path is removed.
                                                for (ImageItem video : new ArrayList<>(videoItems))
                                                    if (video.path.equals(s)) listAdapter.remove(video);
                                            } catch (IOException e) {
                                                // A failed move is counted, and the loop goes on to
                                                // the next file.
                                                e.printStackTrace();
                                                failed++;
                                            }

                                        }
                                        Toast.makeText(VideosActivity.this, failed == 0 ? "Selected videos hidden"
                                                : "Some videos could not be hidden", Toast.LENGTH_SHORT).show();
                                        // Opens MainScreenActivity after every lock attempt,
                                        // whether or not some moves failed.
                                        startActivity(new Intent(VideosActivity.this, MainScreenActivity.class));
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        // The dialog is created and shown before the icon is set. The action mode
                        // then finishes while the dialog is still open, which is why the selection
                        // was already copied into list.
                        AlertDialog d = builder.create();
                        d.show();
                        d.setIcon(R.drawable.lock2);
                        mode.finish();
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Ending the mode, whether through finish() or by the user, clears the adapter's
                // selection.
                gridAdapter.clearSelection();
            }
        });
    }

    /**
     * Follows the same flow as setupGridSelection, but for the list and working with ImageItems
     * instead of paths. It is also re-installed by the toggle.
     */
    private void setupListSelection()
    {
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                int checkedCount = listView.getCheckedItemCount();
                mode.setTitle(checkedCount+" Selected");
                selectedCount = checkedCount;

                // Calls toggleSelection method from VideoListAdapter
                listAdapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.actionmode_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Only the list's mode swaps the select action's icon, to lock_icon, each time the
                // menu is prepared.
                MenuItem select = menu.findItem(R.id.select);
                select.setIcon(R.drawable.lock_icon);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.select:
                        // Keys are list positions, read from the highest down and resolved through
                        // getVideo.
                        SparseBooleanArray checked = listAdapter.checkedItems;
                        // The items are captured before mode.finish() below clears the adapter's
                        // selection.
                        final ArrayList<ImageItem> list = new ArrayList<>();
                        for(int i=checked.size()-1;i>=0;i--)
                        {
                            if(checked.valueAt(i))
                            {
                                ImageItem video = listAdapter.getVideo(checked.keyAt(i));
                                list.add(video);
                            }
                        }
                        LayoutInflater li = LayoutInflater.from(VideosActivity.this);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(VideosActivity.this);
                        View l = li.inflate(R.layout.lockvideo_layout, null);
                        builder.setTitle("Lock video");
                        builder.setView(l);
                        //to make dismiss of dialog box harder and work only when user presses what you want.
                        builder.setCancelable(false)
                                .setPositiveButton("Lock", new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        int failed = 0;
                                        for(ImageItem s : list)
                                        {
                                            File hiddenFolder = new File(Environment.getExternalStorageDirectory(), ".hiddenvideos");
                                            if(!hiddenFolder.exists())
                                                hiddenFolder.mkdir();
                                            // Uses the same first-free naming as the grid:
                                            // video.mp4, video1.mp4, video2.mp4 and so on.
                                            int i=0;
                                            File hiddenFile = new File(hiddenFolder, "video"+".mp4");
                                            while(hiddenFile.exists())
                                            {
                                                i++;
                                                hiddenFile = new File(hiddenFolder, "video"+i+".mp4");
                                            }
                                            String destPath = hiddenFile.getAbsolutePath();
                                            try {
                                                moveFile(new File(s.path), new File(destPath));
                                                // Removes the item from both adapters only after the
                                                // move succeeds, so the grid and list stay in step
                                                // and a failed file stays listed.
                                                listAdapter.remove(s);
                                                gridAdapter.remove(s.path);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                failed++;
                                            }

                                        }
                                        Toast.makeText(VideosActivity.this, failed == 0 ? "Selected videos hidden"
                                                : "Some videos could not be hidden", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(VideosActivity.this, MainScreenActivity.class));
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog d = builder.create();
                        d.show();
                        // The list's dialog uses the lock drawable, while the grid's uses lock2.
                        d.setIcon(R.drawable.lock);
                        mode.finish();

                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                listAdapter.clearSelection();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the toggle item; its icon is set in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.toggle_view_layout,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Here gridMode has the reverse of the meaning set in onCreate. onPrepareOptionsMenu sets
        // it from the view on screen, so false now means the grid is on screen.
        if(item.getItemId()==R.id.toggle)
        {
            if(gridMode==false)
            {
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                item.setIcon(R.drawable.grid_icon);
                gridMode = true;
                // Re-installs the list's selection listener; the other branch does the same for
                // the grid.
                setupListSelection();
                // Stored so the next onCreate opens in list mode; apply writes in the background.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("display", "list");
                editor.apply();
            }
            else
            {
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                item.setIcon(R.drawable.list_icon);
                gridMode = false;
                setupGridSelection();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("display", "grid");
                editor.apply();
            }
        }
        // Every item, the toggle included, is also passed on to super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets gridMode from the view on screen, so preparing the menu again leaves the toggle
     * handler's branch as it was.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem toggle = menu.findItem(R.id.toggle);
        // Visibility decides here, not the stored preference. After onCreate shows the grid, for
        // example, the icon becomes list_icon and gridMode becomes false.
        if(gridView.getVisibility()==View.VISIBLE)
        {
            toggle.setIcon(R.drawable.list_icon);
            gridMode = false;
        }
        else{
            toggle.setIcon(R.drawable.grid_icon);
            gridMode = true;
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
