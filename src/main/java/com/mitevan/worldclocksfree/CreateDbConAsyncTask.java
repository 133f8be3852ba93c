/*
 * Opens the database connection around three steps supplied by the caller. preDbExec runs on the
 * main thread first. Then, on a worker thread, a new WorldClocksDb is stored in the static
 * MainActivity.dbHelper and onDbExec runs. Last, postDbExec runs back on the main thread whether
 * the task completes or is cancelled. Every step's exceptions are swallowed, so a failed
 * connection or callback still leads on to postDbExec.
 */
package com.mitevan.worldclocksfree;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mitevan.worldclocksfree.db.WorldClocksDb;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

@SuppressLint("StaticFieldLeak")
class CreateDbConAsyncTask extends AsyncTask<Object, Void, Void> {

    private final Callable<Void> preDbExec;
    private final Callable<Void> onDbExec;
    private final Callable<Void> postDbExec;
    private final WeakReference<MainActivity> mainActivity;


    public CreateDbConAsyncTask(MainActivity mainActivity,
                                final Callable<Void> preDbExec,
                                final Callable<Void> onDbExec,
                                final Callable<Void> postDbExec) {
        this.mainActivity = new WeakReference<>(mainActivity);
        this.preDbExec = preDbExec;
        this.onDbExec = onDbExec;
        this.postDbExec = postDbExec;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        try {
            preDbExec.call();
        } catch( Exception ignored ){}

    }


    @Override
    protected Void doInBackground(Object[] objects) {
        try {
            // first create connection to the database
            MainActivity.dbHelper = new WorldClocksDb(mainActivity.get());

            // re-create all the required db cons
            onDbExec.call();

        } catch( Exception ignored ){}

        return null;
    }

    @Override
    protected void onCancelled( Void aVoid) {

        super.onCancelled( aVoid );

        try {
            postDbExec.call();
        } catch( Exception ignored ){}

    }

    @Override
    protected void onPostExecute( Void aVoid){
        super.onPostExecute( aVoid );
        try {
            postDbExec.call();
        } catch(Exception ignored){}
    }

}
