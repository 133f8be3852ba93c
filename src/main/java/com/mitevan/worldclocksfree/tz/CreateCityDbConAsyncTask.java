package com.mitevan.worldclocksfree.tz;

import android.os.AsyncTask;

import com.mitevan.worldclocksfree.db.CitiesDb;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * Creates the CitiesDb in a background thread so that SelectCityActivity does not stay idle meanwhile.
 * preDbExec runs before the creation, onDbExec right after it in the background thread,
 * and postDbExec once the task has finished or was cancelled.
 */

class CreateCityDbConAsyncTask extends AsyncTask<Object, Void, Void> {

    /**
     * Held weakly so the running task does not keep a finished activity alive; get() may return
     * null by the time the database is created.
     */
    private final WeakReference<SelectCityActivity> selectCityActivity;
    private final Callable<Void> preDbExec;
    private final Callable<Void> onDbExec;  // runs in the background thread, so it cannot update the UI
    private final Callable<Void> postDbExec;

    public CreateCityDbConAsyncTask(SelectCityActivity selectCityActivity, Callable<Void> preDbExec, Callable<Void> onDbExec, Callable<Void> postDbExec) {
        this.selectCityActivity = new WeakReference<SelectCityActivity>(selectCityActivity);
        this.preDbExec = preDbExec;
        this.onDbExec = onDbExec;
        this.postDbExec = postDbExec;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            preDbExec.call();
        }
        catch(Exception e) {;}
    }

    @Override
    protected Void doInBackground(Object[] objects) {
        try
        {
            // The new database is published through a static field of SelectCityActivity, so it
            // outlives the activity instance.
            SelectCityActivity.dbHelper = new CitiesDb(selectCityActivity.get());
            // onDbExec is optional here, while preDbExec and postDbExec are called without a null
            // check.
            if (onDbExec != null)
                onDbExec.call();
        }
        catch(Exception e)
        {;}
        return null;
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);    
        try {
            // Cancellation still runs postDbExec, so whatever preDbExec set up is undone either
            // way.
            postDbExec.call();
        }
        catch(Exception e) {;}
    }

    @Override
    protected void onPostExecute(Void o) {
        super.onPostExecute(o);
        try {
            postDbExec.call();
        }
        catch(Exception e) {;}
    }
}
