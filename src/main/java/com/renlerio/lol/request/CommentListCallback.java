package com.renlerio.lol.request;

import com.renlerio.lol.bean.Commentary;

/**
 * The replies to one comment; the comment itself (head) is refreshed from the same answer.
 */
public abstract class CommentListCallback extends CommentaryListUICallBack {

    public CommentListCallback(Commentary head) {
        commentary = head;
    }
}
