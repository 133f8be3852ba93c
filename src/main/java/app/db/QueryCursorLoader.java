/*
 * Runs one fixed SQLiteDatabase.query on a loader background thread and hands the resulting Cursor
 * to the loader's client. The last cursor is cached in cursor, and onStartLoading redelivers it.
 * deliverResult swaps it and closes the previous one. onReset and cancelled loads close cursors
 * that no client will receive.
 */
package app.db;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitevan.worldclocksfree.R;

public class QueryCursorLoader extends AsyncTaskLoader<Cursor> {
    
    public Cursor cursor = null;
    public SQLiteDatabase database;
    public String table;
    public String[] columns;
    public String selection;
    public String[] selectionArgs;
    public String groupBy;
    public String having;
    public String orderBy;
 
    public QueryCursorLoader(Context context, SQLiteDatabase database, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        super(context);
        
        // Database and table are required; the exception text comes from string resources.
        if (database == null) {
            throw new IllegalArgumentException(context.getText(R.string.db_null_hint).toString());
        }
        
        if (table == null) {
            throw new IllegalArgumentException(context.getText(R.string.table_null_hint).toString());
        }
        
        this.database = database;
        this.table = table;
        this.columns = columns;
        this.groupBy = groupBy;
        this.having = having;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
    }
    @Override
    public void deliverResult(Cursor data) {
        // A reset loader has no client left, so the new cursor is closed instead of delivered.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            
            return;
        }
        else {
            Cursor oldCursor = cursor;
            cursor = data;
            
            if (isStarted()) {
                super.deliverResult(data);
            }
            
            // The old cursor is closed only after the new one is delivered, and never when it is
            // the same object just handed over.
            if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }
    }
    @Override
    public void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // Loads again when content changed while stopped, or when nothing is cached yet.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }
    
    @Override
    public void onStopLoading() {
        cancelLoad();
    }
    
    @Override
    public void onReset() {
        super.onReset();
        
        cancelLoad();
        
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        
        cursor = null;
    }
    
    @Override
    public Cursor loadInBackground() {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
    
    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }
}
