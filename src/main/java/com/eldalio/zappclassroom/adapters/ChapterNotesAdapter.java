package com.eldalio.zappclassroom.adapters;

import com.eldalio.zappclassroom.models.ListModel;

import java.util.ArrayList;

/**
 * Lists the chapters of a subject; tapping one opens its notes with key "chapter_study_material".
 */
public class ChapterNotesAdapter extends ChapterVideoAdapter {

    public ChapterNotesAdapter(ArrayList<ListModel> listModelArrayList) {
        super(listModelArrayList);
        // Set after super, replacing the video key; all other behaviour is inherited.
        key = "chapter_study_material";
    }
}
