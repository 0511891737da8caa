/*
 * loadFolders looks at each entry of the storage root and one level of its subfolders, counting
 * image files. Matching folders are appended in step to two lists: the returned one holds paths
 * relative to the storage root, and folderItems, filled as a side effect, holds bare folder names
 * with their counts. The two lists must line up by position, since the adapter shows folderItems
 * while a tap reads folders. The fields count and found hold the running tally for the current
 * top-level entry. onCreate and onResume clear folderItems before each scan, because the scan only
 * appends to it.
 */
package com.example.videolocker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.absolu.video.image.locker.R;
import com.example.videolocker.adapter.FolderImageAdapter;
import com.example.videolocker.model.PathIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists folders under the external storage root that hold .png or .jpg files, at most two levels
 * down. Tapping one opens its images in ImagesGalleryActivity.
 */
public class ImageFolderActivity extends AppCompatActivity{

    ListView folderList;
    FolderImageAdapter folderAdapter;
    TextView emptyView;
    List<PathIndex> folders = new ArrayList<>();
    /**
     * Running image count for the folder being scanned; it is set aside and restored around each
     * subfolder.
     */
    int count = 0;
    boolean found = false;
    private List<PathIndex> folderItems = new ArrayList<>();

    /**
     * Within each top-level entry, every non-hidden subfolder holding images is added first as
     * parent/sub. The entry itself follows if it holds images directly and its name does not start
     * with a dot. For example, DCIM with 2 .jpg files and a Camera subfolder with 5 .png files
     * yields DCIM/Camera (5), then DCIM (2), while folderItems gets Camera (5), then DCIM (2).
     */
    private List<PathIndex> loadFolders() {
        String path = Environment.getExternalStorageDirectory().toString();

        File folder = new File(path);
        File[] folder_list = folder.listFiles();
        List<PathIndex> filteredFolders = new ArrayList<>();
        PathIndex picFolder;
        for (int i = 0; i < folder_list.length; i++) {
            // Tallies restart for each top-level entry; anything deeper than one level below it is
            // not examined.
            found = false;
            count = 0;
            File f = new File(folder, folder_list[i].getName());
            File[] inner_folders = f.listFiles();

            // Plain files list as null and are skipped.
            if (inner_folders != null) {
                for (int j = 0; j < inner_folders.length; j++) {
                    if (inner_folders[j].isDirectory()) {
                        if (!inner_folders[j].getName().startsWith(".")) {
                            // The folder's own count is set aside while the subfolder is counted.
                            int topCount = count; count = 0;
                            boolean topFound = found; found = false;
                            // An unreadable subfolder lists as null and counts no images.
                            File[] pic_subfiles = inner_folders[j].listFiles();
                            for (int k = 0; pic_subfiles != null && k < pic_subfiles.length; k++) {
                                if (pic_subfiles[k].getName().toLowerCase(Locale.getDefault()).endsWith(".png") || pic_subfiles[k].getName().toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                    count++;
                                    found = true;
                                }
                            }
                            if (found) {
                                // Only the returned list keeps the parent/sub path. folderItems
                                // keeps just the subfolder name, so same-named subfolders under
                                // different parents show the same label.
                                picFolder = new PathIndex(folder_list[i].getName()+"/"+inner_folders[j].getName(), count);
                                filteredFolders.add(picFolder);
                                folderItems.add(new PathIndex(inner_folders[j].getName(), count));
                                count = 0;
                                found = false;
                            }
                            count = topCount;
                            found = topFound;
                        }
                    } else {
                        // Matching uses the lower-cased ending, so Photo.JPG counts and .jpeg
                        // files do not.
                        if (inner_folders[j].getName().toLowerCase(Locale.getDefault()).endsWith(".png") || inner_folders[j].getName().toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                            count++;
                            found = true;
                        }
                    }
                }

                if (found) {
                    // Hidden top-level folders are not listed, though their subfolders may already
                    // have been added above.
                    if (!folder_list[i].getName().startsWith(".")) {
                        folderItems.add(new PathIndex(folder_list[i].getName(), count));
                        picFolder = new PathIndex(folder_list[i].getName(), count);
                        filteredFolders.add(picFolder);
                        count = 0;
                        found = false;
                    }
                }
            }
        }

        return filteredFolders;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);
        emptyView = findViewById(R.id.empty_view);
        folderList = findViewById(R.id.folders_list);
        getDelegate().getSupportActionBar().setTitle("Select a folder");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        folderItems.clear();
        // The adapter reads the names in folderItems; a tap opens the path in folders.
        folders = loadFolders();
        folderAdapter = new FolderImageAdapter(this, folderItems);
        folderList.setAdapter(folderAdapter);
        folderList.setEmptyView(emptyView);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ImageFolderActivity.this, ImagesGalleryActivity.class);
                // ImagesGalleryActivity joins this relative path to the storage root.
                i.putExtra("name", folders.get(position).path);
                startActivity(i);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        folderItems.clear();
        folders = loadFolders();
        // A fresh adapter is set on every resume, so the list reflects files added or removed
        // while the activity was in the background.
        folderAdapter = new FolderImageAdapter(this, folderItems);
        folderList.setAdapter(folderAdapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
}
