/*
 * Scans the top level of external storage, and one level below it, for folders that hold .mp4
 * files and lists them with their counts. Tapping a row opens VideosActivity on that folder's
 * relative path. loadFolders fills the folderItems field with display names and returns a parallel
 * list of relative paths, which the click handler indexes by position. onCreate and onResume both
 * rescan, clearing folderItems first so names don't pile up.
 */
package com.example.videolocker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.absolu.video.image.locker.R;
import com.example.videolocker.adapter.FolderVideoAdapter;
import com.example.videolocker.model.PathIndex;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideosFolderActivity extends AppCompatActivity {

     /**
      * Display names, appended by loadFolders in the same order as the paths it returns.
      */
     private List<PathIndex> folderItems = new ArrayList<>();
     private List<PathIndex> paths = new ArrayList<>();
     FolderVideoAdapter folderAdapter ;
     ListView folderListView;
    private InterstitialAd interstitialAd;

    /**
     * Scratch counters for loadFolders, kept as fields and reset for each top-level entry.
     */
    int videoCount=0;
    boolean hasVideos = false;
    /**
     * Set once a folder is opened; after that, back skips the interstitial.
     */
    boolean videosOpened = false;

    /**
     * For each top-level entry it counts .mp4 files, ignoring case, and does the same for each
     * subfolder not starting with a dot. A subfolder with videos is added before its parent.
     * Example: Movies holding a.mp4 and Trips, where Trips holds b.MP4 and c.mp4, yields
     * "Movies/Trips" with 2 and then "Movies" with 1.
     */
    private List<PathIndex> loadFolders()
    {
        String path = Environment.getExternalStorageDirectory().toString();
        File f = new File(path);
        List<PathIndex> paths = new ArrayList<>();
        File[] file = f.listFiles();
        for(int i=0;i<file.length;i++)
        {
            hasVideos = false;
            videoCount=0;
            File subFile = new File(f, file[i].getName());
            File[] subFolders = subFile.listFiles();
            // Plain files and unreadable folders list as null and are skipped.
            if(subFolders==null)
                continue;
            for(int j=0;j<subFolders.length;j++)
            {
                if(subFolders[j].isDirectory() && !subFolders[j].getName().startsWith("."))
                {
                    // The folder's own count is set aside while the subfolder is counted.
                    int topCount = videoCount; videoCount = 0;
                    boolean topHasVideos = hasVideos; hasVideos = false;
                    // An unreadable subfolder lists as null and counts no videos.
                    File[] subSubFolders = subFolders[j].listFiles();
                    for(int k=0;subSubFolders!=null && k<subSubFolders.length;k++)
                    {
                        if(subSubFolders[k].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4"))
                        {
                            videoCount++;
                            hasVideos = true;
                        }
                    }
                    if(hasVideos)
                    {
                        PathIndex pathIndex = new PathIndex(subFolders[j].getName(), videoCount);
                        folderItems.add(pathIndex);
                        paths.add(new PathIndex(file[i].getName()+"/"+subFolders[j].getName(), videoCount));
                        videoCount = 0;
                        hasVideos = false;
                    }
                    videoCount = topCount;
                    hasVideos = topHasVideos;
                }
                else {
                    if (subFolders[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
                        videoCount++;
                        hasVideos = true;
                    }
                }
            }
            // Dot-named top folders are not listed themselves, but their non-dot subfolders were
            // already added above, with paths that begin with a dot.
            if(hasVideos && !file[i].getName().startsWith("."))
            {
                PathIndex pathIndex = new PathIndex(file[i].getName(), videoCount);
                folderItems.add(pathIndex);
                paths.add(new PathIndex(file[i].getName(), videoCount));
                videoCount = 0;
                hasVideos = false;
            }
        }
        return paths;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(interstitialAd.isLoaded() && !videosOpened)
            interstitialAd.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_folders);
        folderListView = findViewById(R.id.image_folder_list);
        getDelegate().getSupportActionBar().setTitle("Select a folder");
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        folderItems.clear();
        paths =  loadFolders();
        folderAdapter = new FolderVideoAdapter(this, folderItems);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This catches those subfolder entries, whose relative path starts with their top
                // folder's dot.
                if(paths.get(position).path.startsWith("."))
                {
                    Toast.makeText(VideosFolderActivity.this, "Hidden folder can't be opened.", Toast.LENGTH_LONG).show();
                    return;
                }
                videosOpened = true;
                Intent i = new Intent(VideosFolderActivity.this, VideosActivity.class);
                i.putExtra("name",paths.get(position).path);
                startActivity(i);
            }
        });

        AdView mAdView = findViewById(R.id.mainadview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the scan happens twice at start; clearing
        // keeps folderItems from doubling. From here on the adapter is given paths, the list the
        // click handler reads.
        folderItems.clear();
        paths =  loadFolders();
        folderAdapter = new FolderVideoAdapter(this, paths);
        folderListView.setAdapter(folderAdapter);
    }
}
