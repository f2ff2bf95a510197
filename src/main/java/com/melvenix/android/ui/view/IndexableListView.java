package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with a fast-scroll index on its side.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final IndexScroller mScroller = new IndexScroller();

    /** The side index: the section letters it shows. */
    public IndexScroller getmScroller() {
        return mScroller;
    }

    public static class IndexScroller {
        private String[] sections = new String[0];

        public void setSections(String[] sections) {
            this.sections = sections;
        }

        public String[] getSections() {
            return sections;
        }
    }
}
