/*
 * Lists the image files in one folder under external storage, named by the intent's "name" extra,
 * in a multi-select grid, and moves the images the user confirms into a .hidden folder at the
 * storage root. onCreate loads the list with loadImages, hands it to GalleryAdapter and wires a
 * modal multi-choice listener whose Lock action opens a confirmation dialog. That dialog's Lock
 * button walks the adapter's checked positions, calls hideImage for each one and removes every
 * moved entry from the adapter. A MediaScannerConnection opened in onCreate scans the
 * RestoredImages folder once connected, or disconnects when that folder is missing.
 */
package com.example.videolocker.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.absolu.video.image.locker.R;
import com.example.videolocker.adapter.GalleryAdapter;
import com.example.videolocker.model.HiddenImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class ImagesGalleryActivity extends AppCompatActivity implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Built once in onCreate and given to the adapter, which then owns the visible entries.
     */
    ArrayList<HiddenImage> images;
    GridView gridView;
    GalleryAdapter adapter;
    /**
     * Mirrors the grid's checked item count after each selection change.
     */
    int checkedCount = 0;
    /**
     * Opened in onCreate; the scanner callbacks below disconnect it once it is no longer needed.
     */
    MediaScannerConnection scanner;

    /**
     * A directory is copied by creating the destination and recursing into each child by name. A
     * plain file is streamed in 1024-byte chunks and then deleted.
     */
    private static void moveFile(File sourceFile, File destFile) throws IOException {
        if(sourceFile.isDirectory()){
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            String files[] = sourceFile.list();
            for (int fileCount = 0; fileCount < files.length ; fileCount++) {
                File fileSrc = new File(sourceFile, files[fileCount]);
                File fileDest = new File(destFile, files[fileCount]);
                moveFile(fileSrc, fileDest);
            }
        }else{
            try (InputStream in = new FileInputStream(sourceFile);
                 OutputStream out = new FileOutputStream(destFile)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the loop stops there.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            // Deletion comes after try-with-resources has closed both streams, so a failed read or
            // write throws first and the source file stays in place.
            if(sourceFile.exists()) {
                sourceFile.delete();
            }
        }
    }

    /** Returns whether the image was moved into .hidden. */
    public static boolean hideImage(String sourceLocation) {
        File myDir = new File(Environment.getExternalStorageDirectory(),".hidden");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // Picks the first free name by counting up. For example, if image.png and image1.png
        // already exist, count becomes 1 and then 2, giving image2.png. The extension is always
        // .png, whatever the source type.
        int count = 0;
        String name = "image";
        String type = ".png";
        String end = "";
        File file = new File(myDir, name + type);
        while(file.exists()){
            end = String.valueOf(++count);
            file = new File(myDir, name + end + type);
        }
        String targetLocation = file.getAbsolutePath();
        try {
            File source = new File(sourceLocation);
            File dest = new File(targetLocation);
            moveFile(source, dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Treats the given name as a path relative to the external storage root and returns its
     * images, oldest first.
     */
    private ArrayList<HiddenImage> loadImages(String specified) {

        ArrayList<HiddenImage> values = new ArrayList<>();
        File root_sd = Environment.getExternalStorageDirectory();
        File folder = new File(root_sd + "/" + Uri.parse(specified));
        File list[] = folder.listFiles();

        if(folder.exists()) {
            // oldest first
            Arrays.sort(list, new Comparator<File>()
            {
                public int compare(final File o1, final File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });
            for (int i = 0; i < list.length; i++) {

                // The match uses contains rather than a suffix test, so a name such as
                // "photo.jpg.txt" is also included.
                if(list[i].getName().toLowerCase(Locale.getDefault()).contains(".png") || list[i].getName().toLowerCase(Locale.getDefault()).contains(".jpg") || list[i].getName().toLowerCase(Locale.getDefault()).contains(".jpeg")) {
                    values.add(new HiddenImage(list[i].getAbsolutePath(),list[i].getName()));
                }
            }
        }
        return values;
    }
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_gallery);
        getDelegate().getSupportActionBar().setTitle("Select image");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = findViewById(R.id.grid_view_image_text);
        // Positions in the grid are indexes into this list in lastModified order.
        images = loadImages(getIntent().getStringExtra("name"));
        adapter = new GalleryAdapter(this,images);
        gridView.setAdapter(adapter);
        if (scanner != null)
            scanner.disconnect();
        scanner = new MediaScannerConnection(this, this);
        scanner.connect();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // In this mode a long press starts the action mode that the listener below manages.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                MenuInflater menuInflater = actionMode.getMenuInflater();
                menuInflater.inflate(R.menu.actionmode_menu, menu);
                return true;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
                final int checkedItemCount = gridView.getCheckedItemCount();
                actionMode.setTitle(checkedItemCount + " Selected");
                checkedCount = checkedItemCount;
                // Keeps the adapter's own selection in step with the grid, because the Lock action
                // reads adapter.checkedItems and not the grid's state.
                adapter.toggleSelection(i);
            }

            @Override
            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.select:
                        // Captured now but read later in the Lock handler, after
                        // actionMode.finish() below has already run onDestroyActionMode.
                        final SparseBooleanArray selectedItems = adapter.checkedItems;
                        LayoutInflater li = LayoutInflater.from(ImagesGalleryActivity.this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ImagesGalleryActivity.this);
                        View promptView = li.inflate(R.layout.lockvideo_layout, null);
                        ((TextView)promptView.findViewById(R.id.lock)).setText("Do you want to lock the selected images ?");
                        builder.setTitle("Lock image");
                        builder.setView(promptView);

                        builder.setCancelable(false)
                                .setPositiveButton("Lock", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        int failed = 0;
                                        // Goes from the highest key down, so removing an entry
                                        // never shifts the positions still to be read. For
                                        // example, with positions 2 and 5 checked, 5 is removed
                                        // first and position 2 still names the same image.
                                        for (int j = selectedItems.size() - 1; j >= 0; j--) {
                                            if (selectedItems.valueAt(j)) {
                                                HiddenImage selectedItem = adapter.getEntry(selectedItems.keyAt(j));
                                                if (hideImage(selectedItem.path))
                                                    adapter.remove(selectedItem);
                                                else
                                                    failed++;
                                            }
                                        }
                                        // One message covers the whole batch: any single false
                                        // from hideImage switches it to the partial-failure text.
                                        Toast.makeText(ImagesGalleryActivity.this, failed == 0 ? "Selected images hidden"
                                                : "Some images could not be hidden", Toast.LENGTH_SHORT).show();
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        // create an alert dialog
                        AlertDialog alertD = builder.create();
                        // The icon is set after show; the dialog then stays up while the action
                        // mode closes.
                        alertD.show();
                        alertD.setIcon(R.drawable.lock);
                        // Ends the selection mode straight away; the dialog's buttons work on the
                        // captured selection.
                        actionMode.finish();
                        break;
                    default:
                        break;
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clears the adapter's selection whenever the action mode ends, whether by the
                // Lock action or by the user.
                adapter.clearSelection();
            }
        });
    }

    @Override
    public void onMediaScannerConnected() {
        // Scans the RestoredImages folder if it exists; otherwise there is nothing to index, so
        // the connection is closed right away.
        File direct = new File(Environment.getExternalStorageDirectory(), "RestoredImages");
        try {
            if (direct.exists())
                scanner.scanFile(direct.getAbsolutePath(), "image/*");
            else
                scanner.disconnect();
        } catch (IllegalStateException e) {
            // scanner not connected; ignore
        }
    }

    /**
     * Only one scan is requested, so the connection is closed after its first completion.
     */
    @Override
    public void onScanCompleted(String s, Uri uri) {
        this.scanner.disconnect();
    }
}
