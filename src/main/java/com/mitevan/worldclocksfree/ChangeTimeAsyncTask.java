/*
 * Moves the displayed clocks to a new location and then redraws them. After a half-second pause it
 * posts MainActivity.updateLocation to the main thread with a user id, time zone id and city, and
 * calls refreshAllViews when the task finishes or is cancelled. The activity is held weakly, so
 * once it is collected get() yields null and the swallowed exception turns that step into a no-op.
 */
package com.mitevan.worldclocksfree;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

@SuppressLint("StaticFieldLeak")
class ChangeTimeAsyncTask extends AsyncTask<Object, Void, Void> {

    private final WeakReference<MainActivity> mainActivity;

    public ChangeTimeAsyncTask( MainActivity mainActivity ){

        this.mainActivity = new WeakReference<>( mainActivity );

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // onPreExecute runs on the main thread, so this pause holds up the main thread itself for
        // 500 ms.
        try{
            // slow down - to give all on-going display activity
            // a chance to process as required
            Thread.sleep( 500 );
        }catch( Exception ignored ){}
    }

    @Override
    protected Void doInBackground(Object... objects) {

        // The arguments must be an Integer, a time zone id and a city, in that order; these casts
        // sit outside the try block, so a missing or wrongly typed argument is not swallowed.
        final int usrId = (Integer) objects[0];
        final String tzId = objects[1].toString();
        final String city = objects[2].toString();

        try {

            // The update is posted before doInBackground returns, so it is queued on the main
            // thread ahead of the refresh in onPostExecute.
            mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{

                        // this will start to change the displayed clocks
                        // in the user interface
                        mainActivity.get().updateLocation(usrId, tzId, city);

                    } catch(Exception ignored){}

                }
            });

        } catch( Exception ignored ){}

        return null;

    }

    @Override
    protected void onCancelled( Void aVoid) {

        super.onCancelled( aVoid );

        try{
            mainActivity.get().refreshAllViews();
        } catch( Exception ignored ){}
    }

    @Override
    protected void onPostExecute( Void aVoid){

        super.onPostExecute( aVoid );

        try{
            mainActivity.get().refreshAllViews();
        } catch( Exception ignored ){}
    }
}
