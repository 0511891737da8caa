/*
 * Inflates activity_main_screen and wires its two buttons so that each one starts its own screen
 * with an explicit intent. Neither click finishes this activity, so it stays on the back stack
 * beneath the screen it opens.
 */
package com.example.videolocker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.absolu.video.image.locker.R;

/**
 * The main screen, opened after the right PIN and after hiding videos: it leads to the hidden
 * videos and the hidden images.
 */
public class MainScreenActivity extends AppCompatActivity {

    Button videosButton;
    Button imagesButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        // Both ids must exist in activity_main_screen; otherwise findViewById returns null and the
        // setOnClickListener calls below throw.
        videosButton = findViewById(R.id.hidden_videos_button);
        imagesButton = findViewById(R.id.hidden_images_button);
        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainScreenActivity.this, HiddenVideosActivity.class));
            }
        });
        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainScreenActivity.this, HiddenImagesActivity.class));
            }
        });
    }
}
