package com.Dralalia.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of the older layouts; it is a plain ListView.
 */
public class bclListView extends ListView {

    public bclListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
