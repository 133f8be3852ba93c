/*
 * Starts a drag of the long-pressed row, carrying its position|usrId string, e.g. 2|7, as plain
 * text clip data.
 */
package com.mitevan.worldclocksfree.time;

import android.content.ClipData;
import android.view.View;

class TimeViewOnLongClickListener implements View.OnLongClickListener {
    private static final String DRAG_POS_USER_ID_KEY = "DRAG_POS_USER_ID";
    private final String posUsrId;


    TimeViewOnLongClickListener(String posUsrId) {
        super();
        this.posUsrId = posUsrId;
    }

    @Override
    public boolean onLongClick(View view) {
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        ClipData clipData = ClipData.newPlainText(DRAG_POS_USER_ID_KEY, posUsrId);
        // No local state is passed; returning true consumes the long click.
        view.startDrag(clipData, shadowBuilder, null,0);
        return true;
    }
}
