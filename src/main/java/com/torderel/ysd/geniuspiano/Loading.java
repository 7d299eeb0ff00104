/*
 * Shows a progress bar screen for three seconds and then closes itself.
 */
package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

public class Loading extends Activity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_data);

        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        // A 3000 ms countdown whose ticks do nothing; onFinish closes this screen.
        new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();


    }
}
