/*
 * Gates the app behind a four-digit PIN kept in default SharedPreferences, where "pin" marks
 * whether one is set and "code" holds its digits. With no PIN stored, the first entry is saved and
 * the user is asked to confirm it. A matching entry opens MainScreenActivity directly when the
 * "first" flag is false; otherwise it first runs a two-step dialog that picks a security question
 * and records its answer. A forget button, shown only while "first" is true, asks the stored
 * question and on a matching answer clears the PIN, so the next entry is saved as a new one.
 */
package com.example.videolocker.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.absolu.video.image.locker.R;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LockScreenActivity extends AppCompatActivity {

    TextView profileName;
    private IndicatorDots indicatorDots;
    PinLockView pinLockView;
    SharedPreferences prefs;
    Button forgetButton;
    /**
     * Set only here and never changed in this class.
     */
    boolean isLocked = false;
    /**
     * Filled by the spinner in the setup dialog and shown as the prompt in the answer dialog that
     * follows.
     */
    String selectedQuestion;
    String answer;
    /**
     * Runs once per complete entry and takes one of three paths: save a new PIN, accept a match,
     * or reject a mismatch.
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String str) {
            // When no PIN is recorded, control falls to the last else branch, which stores this
            // entry.
            if (prefs.getBoolean("pin",false)) {
                if(prefs.getString("code","").equals(str)) {
                    // "first" is true right after a new PIN is saved, and also after each
                    // completed question setup, so a match then goes through the question dialogs
                    // again.
                    if(prefs.getBoolean("first",false)) {
                        LayoutInflater li = LayoutInflater.from(LockScreenActivity.this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(LockScreenActivity.this);
                        View promptView = li.inflate(R.layout.select_question_layout, null);

                        final Spinner spinner = promptView.findViewById(R.id.spinner);
                        Button next = promptView.findViewById(R.id.next);
                        Button cancel = promptView.findViewById(R.id.cancel);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Every change of selection is written straight away, so the
                                // stored question is whichever one was showing when Next was
                                // pressed.
                                selectedQuestion = spinner.getSelectedItem().toString();
                                prefs.edit().putString("question",selectedQuestion).apply();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // set layout view to alert dialog
                        builder.setTitle("Security Info");
                        builder.setView(promptView);
                        builder.setCancelable(false);
                        final AlertDialog alertD = builder.create();
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertD.dismiss();

                            }
                        });
                        next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertD.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(LockScreenActivity.this);
                                LayoutInflater li = LayoutInflater.from(LockScreenActivity.this);
                                View promptView = li.inflate(R.layout.questionaire_alert_layout, null);
                                TextView question = promptView.findViewById(R.id.question);
                                Button next = promptView.findViewById(R.id.next);
                                Button cancel = promptView.findViewById(R.id.cancel);
                                final EditText answer = promptView.findViewById(R.id.spinner);
                                question.setText(selectedQuestion);

                                // set layout view to alert dialog
                                builder.setTitle("Security Info");
                                builder.setView(promptView);
                                builder.setCancelable(false);
                                final AlertDialog alertD = builder.create();
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertD.dismiss();

                                    }
                                });
                                next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty answer is refused and the dialog stays open, so
                                        // a blank answer is never stored.
                                        if(answer.getText().toString().isEmpty()){
                                            answer.setError("Please provide answer.");
                                            return;
                                        }
                                        prefs.edit().putBoolean("first",true).apply();
                                        alertD.dismiss();
                                        LockScreenActivity.this.answer = answer.getText().toString();
                                        prefs.edit().putString("answer",LockScreenActivity.this.answer).apply();
                                        // finish() removes the lock screen, so pressing Back from
                                        // the main screen does not return here.
                                        startActivity(new Intent(LockScreenActivity.this, MainScreenActivity.class));
                                        finish();
                                        Toast.makeText(LockScreenActivity.this, "Pin set successfully", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                alertD.show();
                            }
                        });
                        alertD.show();
                        // Runs just after show and before any button is pressed, so the flag stays
                        // false unless the answer step completes.
                        prefs.edit().putBoolean("first",false).apply();
                    }
                    else {
                        startActivity(new Intent(LockScreenActivity.this, MainScreenActivity.class));
                        finish();
                    }
                }
                else {
                    // On a wrong entry the label shakes, the dots reset for a new try, and after
                    // 1500 ms the text changes to "Try again".
                    profileName.setText("Incorrect password");
                    Animation animation = AnimationUtils.loadAnimation(LockScreenActivity.this, R.anim.shake);
                    profileName.startAnimation(animation);
                    pinLockView.resetPinLockView();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            profileName.setText("Try again");
                        }
                    }, 1500);
                }
            }
            else {
                // Each value is written with its own apply. Because "first" is set here, the
                // confirming entry that matches goes on to the question setup.
                prefs.edit().putBoolean("pin",true).apply();
                prefs.edit().putString("code",str).apply();
                prefs.edit().putBoolean("first",true).apply();
                pinLockView.resetPinLockView();
                // The next complete entry is compared with the code just stored, which serves as
                // the confirmation.
                profileName.setText("Confirm Password");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_lock_screen);

        profileName = findViewById(R.id.profile_name);
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        forgetButton = findViewById(R.id.forget_password_button);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // With length 4, onComplete fires as soon as the fourth digit is entered.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        indicatorDots.setIndicatorType(2);
        // Visibility is decided once per creation from "first", so it reflects whether a question
        // and answer were last saved.
        if(prefs.getBoolean("first",false)){
            forgetButton.setVisibility(View.VISIBLE);
        }
        else {
            forgetButton.setVisibility(View.GONE);
        }
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored question and answer are read when the button is pressed, so they
                // match the latest setup.
                final String question = prefs.getString("question","");
                final String savedAnswer = prefs.getString("answer","");
                LayoutInflater li = LayoutInflater.from(LockScreenActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(LockScreenActivity.this);
                View promptView = li.inflate(R.layout.questionaire_alert_layout, null);
                TextView question_tv = promptView.findViewById(R.id.question);
                Button next = promptView.findViewById(R.id.next);
                Button cancel = promptView.findViewById(R.id.cancel);
                final EditText answer = promptView.findViewById(R.id.spinner);
                question_tv.setText(question);

                // set layout view to alert dialog
                builder.setTitle("Security Info");
                builder.setView(promptView);
                builder.setCancelable(false);
                final AlertDialog alertD = builder.create();
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertD.dismiss();

                    }
                });
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the check, so a wrong answer means pressing the
                        // forget button again.
                        alertD.dismiss();
                        LockScreenActivity.this.answer = answer.getText().toString();
                        // Uses an exact, case-sensitive comparison. On a match, clearing "pin"
                        // sends the next entry into the save-new-PIN branch, and clearing "first"
                        // hides the question setup until that new PIN is confirmed.
                        if(LockScreenActivity.this.answer.equals(savedAnswer)){
                            prefs.edit().putBoolean("pin",false).apply();
                            prefs.edit().putString("code","").apply();
                            prefs.edit().putBoolean("first",false).apply();
                            pinLockView.resetPinLockView();
                            profileName.setText("Enter new password");
                        }
                        else {
                            Toast.makeText(LockScreenActivity.this, "Answer does not match.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alertD.show();
            }
        });
        // Requests a banner ad for the view in the lock screen layout once the screen is built.
        AdView av=findViewById(R.id.mainadview);
        av.loadAd(new AdRequest.Builder().build());
    }
}
