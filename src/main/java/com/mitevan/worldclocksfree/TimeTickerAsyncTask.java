package com.mitevan.worldclocksfree;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Loops until the activity clears isActive; if the activity is gone, get() returns null,
 * the loop throws and the outer catch ends the task.
 */
@SuppressLint("StaticFieldLeak")
class TimeTickerAsyncTask extends AsyncTask<Object, Void, Void> {

    private final WeakReference<MainActivity> mainActivity;

    public TimeTickerAsyncTask( MainActivity mainActivity ) {
        this.mainActivity = new WeakReference<>( mainActivity );
    }

    @Override
    protected Void doInBackground(final Object[] objects) {

        try {

            while( mainActivity.get().isActive ){

                // When not in real-time mode the loop keeps sleeping but posts no refresh.
                if( mainActivity.get().isRealTime ){
                    // add to the UI thread for execution
                    // we'll sleep (below) while the system
                    // ticks over
                    mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // tick the displayed time
                                mainActivity.get().refreshAllViews();
                            } catch( Exception ignored ){}
                        }
                    });
                }

                try{ /* wait until next tick */
                    // Sleeps to just past the next whole second, e.g. at 12 345 ms it sleeps 1001
                    // - 345 = 656 ms and wakes at 13 001, so each tick lands after the second
                    // changes.
                    Thread.sleep( 1001 - ( System.currentTimeMillis() % 1000));
                }catch( Exception ignored ){}
            }

        } catch( Exception ignored){}

        return null;
    }
}
