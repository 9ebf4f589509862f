package com.renlerio.lol.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum note (also a story and its chapters), as the server's note object has it: "id", "uid",
 * "username", "ico", "content", "time", "gameserver", "gamenick", "shuangnum", "kengnum",
 * "replynum", "likestatus", "likeusers", "bigpics", "smallpics", "ico9x5", "flowernum" and the
 * story keys "storytitle", "storystatus", "chapterid", "chaptercommentid". isRanking is set on
 * the notes of a ranking list.
 */
public class XSNote {

    @SerializedName("id")
    public int noteId;
    @SerializedName("uid")
    public String userUid;
    @SerializedName("username")
    public String userName;
    @SerializedName("ico")
    public String userIcoUrl;
    public String content;
    public String time;
    @SerializedName("gameserver")
    public String gameServerIndex;
    @SerializedName("gamenick")
    public String gameNickName;
    @SerializedName("shuangnum")
    public int shuangNum;
    @SerializedName("kengnum")
    public int kengNum;
    @SerializedName("replynum")
    public int replyNum;
    /** 1 liked, -1 disliked, 0 not voted. */
    @SerializedName("likestatus")
    public int likeStatus;
    @SerializedName("likeusers")
    public List<User> likeUserList;
    @SerializedName("bigpics")
    List<String> bigPics;
    @SerializedName("smallpics")
    List<String> smallPics;
    public String ico9x5;
    @SerializedName("flowernum")
    public int flowerNum;
    @SerializedName("storytitle")
    public String storyTitle;
    @SerializedName("storystatus")
    public String storyStatus;
    @SerializedName("chapterid")
    public String storyChapterId;
    @SerializedName("chaptercommentid")
    public String storyChapterCommentId;
    public transient boolean isRanking;

    public List<String> getBigPicsUrlList() {
        return bigPics == null ? new ArrayList<String>() : bigPics;
    }

    public List<String> getSmallPicsUrlList() {
        return smallPics == null ? new ArrayList<String>() : smallPics;
    }

    /**
     * Records the user's vote (1 like, -1 dislike) and moves the counts: the earlier vote's count
     * goes down, the new one's up.
     */
    public void changeLikeInfo(int like) {
        if (likeStatus == 1) {
            shuangNum--;
        } else if (likeStatus == -1) {
            kengNum--;
        }
        if (like == 1) {
            shuangNum++;
        } else if (like == -1) {
            kengNum++;
        }
        likeStatus = like;
    }

    /** Empties the note, so that it can be filled again from a fresh answer. */
    public void clear() {
        noteId = shuangNum = kengNum = replyNum = likeStatus = flowerNum = 0;
        userUid = userName = userIcoUrl = content = time = gameServerIndex = gameNickName = null;
        ico9x5 = storyTitle = storyStatus = storyChapterId = storyChapterCommentId = null;
        likeUserList = null;
        bigPics = smallPics = null;
        isRanking = false;
    }
}
