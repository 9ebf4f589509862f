package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.ui.post.PostActivity;

/**
 * Posting a note from elsewhere in the app ("photo", "TAG" and "topic" extras): the post editor
 * with its default fragment.
 */
public class TougaoActivity extends PostActivity {
}
