package com.velnotra.comicconfulfillment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        // The finally block starts LoginActivity after 3000 ms, or at once if the sleep is
        // interrupted, unless the splash was left and so is already finishing.
        Thread splashThread = new Thread() {
            @Override
            public void run()
            {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                    if (!isFinishing())
                        startActivity(i);
                }
            }
        };

        splashThread.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause keeps the splash off the back stack, so Back from login does not
        // return here.
        finish();
    }
}
