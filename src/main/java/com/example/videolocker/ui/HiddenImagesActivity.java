/*
 * Shows the files found in the .hidden folder of external storage in a grid, newest first, and
 * lets the user restore a selection of them. A long press opens a modal action mode; each check
 * change toggles the adapter's own selection, whose checked positions the Unlock dialog later
 * reads. Restoring moves each chosen file into RestoredImages under a fresh name through copyFile,
 * which copies and then deletes the source, and drops it from the adapter. A banner ad loads on
 * creation, and an interstitial loaded at the same time is shown on back or up navigation once it
 * is ready.
 */
package com.example.videolocker.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.absolu.video.image.locker.R;
import com.example.videolocker.adapter.GalleryAdapter;
import com.example.videolocker.model.HiddenImage;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

// SHOWING HIDDEN IMAGES
public class HiddenImagesActivity extends AppCompatActivity {

      /**
       * Filled once by loadHiddenImages in onCreate and handed to the adapter, which the unlock
       * action then removes entries from.
       */
      ArrayList<HiddenImage> images;
      GalleryAdapter adapter;
      GridView gridView;
     FloatingActionsMenu actionsMenu;
     FloatingActionButton videoButton;

     /**
      * Mirrors the grid's checked item count, refreshed on every check change in the action mode.
      */
     int checkedCount=0;

    /**
     * Created and asked to load in onCreate; only shown from onBackPressed.
     */
    private InterstitialAd interstitialAd;



    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The ad is shown only if its load has finished; otherwise back just closes the screen.
        if(interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }

    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the same back handling, so it also gets the
        // interstitial; true marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_images);
       gridView = findViewById(R.id.grid_view_image_text);
        actionsMenu =  findViewById(R.id.right_labels);
        videoButton =  findViewById(R.id.video_button);

         getDelegate().getSupportActionBar().setTitle("Hidden Images");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The list must exist before the adapter, which is built on it.
        images = loadHiddenImages();
        adapter = new GalleryAdapter(this, images);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                                // A plain tap never selects; selection starts only
                                                // with a long press, which opens the modal action
                                                // mode.
                                                Toast.makeText(HiddenImagesActivity.this,"Press and hold for selecting images.",Toast.LENGTH_SHORT).show();

                                            }
                                        });


        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HiddenImagesActivity.this, ImageFolderActivity.class));
            }
        });





        // In this mode a long press starts the action mode and later taps toggle checks, each one
        // reaching onItemCheckedStateChanged.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                  boolean checked) {
                // The count comes from the grid itself, so checking a third item shows "3
                // Selected".
                final int checkedItemCount = gridView.getCheckedItemCount();
                mode.setTitle(checkedItemCount + " Selected");
                checkedCount=checkedItemCount;
                // The adapter keeps its own selection map by grid position; the unlock action
                // reads that map, not the grid's, so both must be toggled together.
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.actionmode_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                menu.findItem(R.id.select).setIcon(R.drawable.unlock_icon);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.select:
                        // Only the reference is taken here; its contents are read later, when
                        // Unlock is tapped.
                        final SparseBooleanArray checkedItems = adapter.checkedItems;

                        LayoutInflater layoutInflater = LayoutInflater.from(HiddenImagesActivity.this);
                        final AlertDialog.Builder unlockBuilder = new AlertDialog.Builder(HiddenImagesActivity.this);
                        final View view = layoutInflater.inflate(R.layout.lockvideo_layout, null);
                        TextView tv = view.findViewById(R.id.lock);
                        tv.setText("Do you want to unlock the selected images ?");

                        unlockBuilder.setTitle("Unlock image");
                        unlockBuilder.setView(view);
                        unlockBuilder.setCancelable(false).setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                int failed = 0;
                                // Walking from the highest checked position down means removing an
                                // entry only shifts positions that were already handled, so each
                                // later getEntry still finds the intended item.
                                for (int i = checkedItems.size() - 1; i >= 0; i--) {
                                    // A key can remain with value false when an item was checked
                                    // and then unchecked; those are skipped.
                                    if (checkedItems.valueAt(i)) {

                                        HiddenImage selectedItem = adapter.getEntry(checkedItems.keyAt(i));
                                       // The entry leaves the grid only once its copy has
                                       // succeeded; a failed one stays listed and is counted.

                                        final String path = selectedItem.path;

                                        String root = Environment.getExternalStorageDirectory().toString();

                                        File myDir = new File(root, "RestoredImages");

                                        // Created on the first restore only; later items reuse the
                                        // folder.
                                        if (!myDir.exists()) {
                                            myDir.mkdir();
                                        }


                                        File restored = null;
                                        final String name2 = "restored_images";


                                        // Picks the first free name: restored_images.png, then
                                        // restored_images1.png, restored_images2.png and so on; if
                                        // the first two exist, the loop stops at iterator 2. The
                                        // extension is .png whatever the source file was.
                                        String file = name2 + ".png";
                                        restored = new File(myDir, file);
                                        int iterator = 0;
                                        while (restored.exists()) {
                                            iterator++;
                                            file = name2 + iterator + ".png";
                                            restored = new File(myDir, file);
                                        }
                                        final String name = restored.getAbsolutePath();
                                        try {
                                            // copyFile deletes the source after copying, so the
                                            // hidden file is gone once this returns.
                                            copyFile(new File(path), new File(name));
                                            adapter.remove(selectedItem);
                                            // Asks the media scanner to index the new file so
                                            // other apps can see it.
                                            sendBroadcast(new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(name))));

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // A failed item is skipped and the loop goes on with
                                            // the rest; the count picks the toast message below.
                                            failed++;
                                        }


                                    }
                                }

                                Toast.makeText(HiddenImagesActivity.this, failed == 0 ? "Selected images restored"
                                        : "Some images could not be restored", Toast.LENGTH_SHORT).show();

                                dialog.dismiss();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = unlockBuilder.create();

                        alertDialog.show();
                        // The icon is set on the dialog after it is shown.
                        alertDialog.setIcon(R.drawable.unlock);
                        // Ends the action mode right after the dialog appears, before the user
                        // answers; onDestroyActionMode then runs clearSelection.
                        mode.finish();
                        break;

                }
                // Every item id reports the click as handled, not only select.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Resets the adapter's selection whenever the action mode ends, by finish or by
                // the user closing it.
                adapter.clearSelection();
            }

        });

        // Banner ad request starts as soon as the screen is created.
        AdView mAdView = findViewById(R.id.mainadview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitialAd=new InterstitialAd(this);

        // The unit id comes from string resources; it must be set before loadAd.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
    }





    // Copies a file or directory tree, then deletes each copied source file
    final void copyFile(File from, File to) throws IOException {

        // A directory is copied by creating the target, if absent, and recursing into each child
        // under the same name.
        if (from.isDirectory()) {
            if (!to.exists())
                to.mkdir();


            // list returns child names only, so each is joined back onto both parent paths.
            String[] subDir = from.list();


            for (int i = 0; i < subDir.length; i++) {

                copyFile(new File(from, subDir[i]), new File(to, subDir[i]));
            }
        } else {

            // Copies in 1024-byte chunks until read reports end of stream. An empty source yields
            // an empty target. Both streams are closed on every path.
            try (InputStream in = new FileInputStream(from);
                 OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[1024];
                int len;

                while ((len = in.read(buf)) > 0)

                {

                    out.write(buf, 0, len);
                }
            }

            // Asks the media scanner to rescan the source path; this runs asynchronously and its
            // callback only logs.
            MediaScannerConnection.scanFile(this,
                    new String[]{from.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                            Log.i("TAG", "Finished scanning " + path);

                        }
                    });

            // Reached only when the copy did not throw, so a failed copy leaves the source in
            // place.
            if (from.exists()) {
                from.delete();

            }
        }

    }

    private ArrayList<HiddenImage> loadHiddenImages() {
        ArrayList<HiddenImage> hiddenImages = new ArrayList<>();

        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // Builds the folder path as the external storage root followed by "/.hidden".
        String hiddenFolderPath = externalStorageDirectory + "/.hidden";

        File f = new File(hiddenFolderPath);
        File file[] = f.listFiles();


        // When the folder does not exist the method returns an empty list.
        if (f.exists()) {

            // Sorts oldest first by lastModified: times 100, 300, 200 become 100, 200, 300; equal
            // times keep no set order between them.
            Arrays.sort(file, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return +1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

            });

            for (int i = 0; i < file.length; i++) {

                 // Stores the absolute path, which restoring later opens, and the bare file name.
                 HiddenImage hiddenImage=new HiddenImage(file[i].getAbsolutePath(),file[i].getName());


                hiddenImages.add(
                        hiddenImage
                );

            }

        }
        // Turns the ascending sort into newest first, so 100, 200, 300 becomes 300, 200, 100.
        Collections.reverse(hiddenImages);
        return hiddenImages;
    }

}
