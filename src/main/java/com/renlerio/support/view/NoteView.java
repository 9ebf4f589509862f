/*
 * Binds taps on a forum note row: the content toggles between a clipped and a full view, the two
 * vote boxes send a like or dislike, and the action icon opens a share sheet with the note text.
 * The adapter sets note, voteState, sid, httpClient and the texts. A vote updates the counts in
 * note and voteState at once, then posts the vote and reverts both if the request returns no
 * result. TopicParser wraps each "#topic#" pair in a TextUrlSpan carrying the text between the
 * marks.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.utils.TextUrlSpan;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.share.XSShare;

import org.json.JSONObject;

import java.util.Map;

/**
 * A forum note of the mixed feed. The adapter fills the views; this view handles the taps: the
 * text expands and collapses, the like / dislike boxes vote (forum_ding, needs sid) and the action
 * icon shares the note.
 */
public class NoteView extends LinearLayout implements View.OnClickListener {

    /**
     * Makes each "#topic#" of a note a link to that topic's notes.
     */
    public static class TopicParser {
        public CharSequence parse(String text) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Example: "a #b# c #d" gives start 2, end 4, a span over "#b#" with topic "b"; the
            // next '#' at 8 has no closing mark, so the loop stops and "#d" stays plain.
            int start = text.indexOf('#');
            while (start >= 0) {
                int end = text.indexOf('#', start + 1);
                if (end < 0) {
                    break;
                }
                // Two adjacent marks ("##") have an empty topic and get no span.
                if (end > start + 1) {
                    builder.setSpan(new TextUrlSpan(text.substring(start + 1, end)), start, end + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching from end + 1 keeps a closing mark from also opening the next topic.
                start = text.indexOf('#', end + 1);
            }
            return builder;
        }
    }

    static final int COLLAPSED_LINES = 5;

    public ImageLoader imageLoader;
    public XSHttpClient httpClient;
    public String sid;
    public boolean isCollect;
    /**
     * Kept by the caller per row, so a recycled view should have it reset before
     * refreshContentViews.
     */
    public boolean isExpanded;
    public Note note;
    /**
     * The user's vote on the note shown: 1 like, -1 dislike, 0 none.
     */
    public int voteState;
    public int currentNoteId;
    public int nameColor = 0xFF4A6EA9;
    public final TopicParser topicParser = new TopicParser();

    public final ImageView userIconIV;
    public final TextView userNameTV;
    public final TextView timeCityTV;
    public final TextView gameRoomTV;
    public final TextView gameNickTV;
    public final TextView contentTV;
    public final CompoundButton shuangCB;
    public final CompoundButton kengCB;
    public final TextView replyTV;
    public final ImageView actionIV;

    public NoteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        setPadding(pitch * 4, pitch * 3, pitch * 4, pitch);
        LayoutInflater.from(context).inflate(R.layout.view_note, this);
        userIconIV = (ImageView) findViewById(R.id.note_user_icon_iv);
        userNameTV = (TextView) findViewById(R.id.note_user_name_tv);
        timeCityTV = (TextView) findViewById(R.id.note_time_city_tv);
        gameRoomTV = (TextView) findViewById(R.id.note_game_room_tv);
        gameNickTV = (TextView) findViewById(R.id.note_game_nick_tv);
        contentTV = (TextView) findViewById(R.id.note_content_tv);
        shuangCB = (CompoundButton) findViewById(R.id.note_shuang_cb);
        kengCB = (CompoundButton) findViewById(R.id.note_keng_cb);
        replyTV = (TextView) findViewById(R.id.note_reply_tv);
        actionIV = (ImageView) findViewById(R.id.note_action_iv);
        contentTV.setOnClickListener(this);
        shuangCB.setOnClickListener(this);
        kengCB.setOnClickListener(this);
        actionIV.setOnClickListener(this);
    }

    /**
     * Long text shows COLLAPSED_LINES lines until expanded.
     */
    public void refreshContentViews() {
        // Integer.MAX_VALUE removes the line limit; the ellipsis is dropped with it so expanded
        // text is not cut.
        contentTV.setMaxLines(isExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        contentTV.setEllipsize(isExpanded ? null : TextUtils.TruncateAt.END);
    }

    /**
     * Shows the note's counts and the user's vote.
     */
    public void refreshBottomViews() {
        // Needs note to be set; it reads counts from it directly.
        shuangCB.setText(String.valueOf(note.shuangNum));
        kengCB.setText(String.valueOf(note.kengNum));
        replyTV.setText("回复 " + note.replyNum);
        shuangCB.setChecked(voteState == 1);
        kengCB.setChecked(voteState == -1);
    }

    @Override
    public void onClick(View v) {
        // Taps before a note is bound do nothing.
        if (note == null) {
            return;
        }
        if (v == contentTV) {
            isExpanded = !isExpanded;
            refreshContentViews();
        } else if (v == shuangCB) {
            vote(1);
        } else if (v == kengCB) {
            vote(-1);
        } else if (v == actionIV) {
            OnekeyShare share = new XSShare().getOnekeyShare();
            share.setText(note.content);
            share.show(getContext());
        }
    }

    /**
     * Counts the vote at once and sends it; a failed request takes it back.
     */
    void vote(final int vote) {
        // Without a sid, or when tapping the vote already given, nothing is sent;
        // refreshBottomViews still runs because the CompoundButton has already toggled itself on
        // the tap, and this puts its check state back.
        if (TextUtils.isEmpty(sid) || voteState == vote) {
            if (TextUtils.isEmpty(sid)) {
                AppManager.getInstance().showToast(getResources().getString(R.string.toast_prompt_to_login));
            }
            refreshBottomViews();
            return;
        }
        // Captured because the view can be rebound to another note before the response arrives.
        final Note votedNote = note;
        final int oldState = voteState;
        // Example: switching from like to dislike (1 to -1) takes one from shuangNum and adds one
        // to kengNum.
        applyVote(votedNote, oldState, vote);
        voteState = vote;
        refreshBottomViews();

        Map<String, String> common = UrlUtils.getCommonParams();
        // Sized for the common parameters plus the three added below.
        ArrayMap<String, String> params = new ArrayMap<String, String>(common.size() + 3);
        params.putAll(common);
        // The common map is handed back only after its entries are copied into params.
        UrlUtils.recycleParams(common);
        params.put("sid", sid);
        params.put("t", String.valueOf(vote));
        params.put("id", String.valueOf(votedNote.noteId));
        httpClient.request(GlobleVar.buildUrl("forum_ding?"), params, null, new JSONObjectUICallback() {
            @Override
            public void onResult(JSONObject result) {
                // A null result counts as failure: the counts on the voted note are always
                // reverted, from vote back to oldState.
                if (result == null) {
                    applyVote(votedNote, vote, oldState);
                    // The view's vote state is restored only if it still shows that note;
                    // otherwise another note's state would be overwritten.
                    if (note == votedNote) {
                        voteState = oldState;
                        refreshBottomViews();
                    }
                }
            }
        });
    }

    /**
     * States are 1 (like), -1 (dislike) and 0 (none); the count for from loses one and the count
     * for to gains one, and other values change nothing.
     */
    static void applyVote(Note n, int from, int to) {
        if (from == 1) {
            n.shuangNum--;
        } else if (from == -1) {
            n.kengNum--;
        }
        if (to == 1) {
            n.shuangNum++;
        } else if (to == -1) {
            n.kengNum++;
        }
    }
}
