/*
 * Backs a RecyclerView that edits a post as an ordered list of EditInfo items. Each item is either
 * a text block shown in an EditText or a picture shown in an EditPhotoView, and the item's type
 * also serves as its view type. Every bound view carries its list position under the data_index
 * tag, so text changes, focus changes and button clicks can find their editInfos entry, and typed
 * text is copied into contentStr as it changes. Deleting a picture removes its entry, joins any
 * text blocks that are now adjacent and rebinds the whole list. The crop button passes the picture
 * path and its position to callBackListener.
 */
package com.renlerio.lol.ui.post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.listener.TextChangeListener;
import com.lib.basic.utils.ImageHelper;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.EditInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.support.view.EditPhotoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, TextChangeListener {
    final String TAG = "EditPostAdapter";
    Context context;
    EditUiHandler uiHandler;
    /**
     * Positions in this list are the indexes stored in view tags, so any insertion or removal
     * needs a rebind before the tags match their entries again.
     */
    public List<EditInfo> editInfos;

    /**
     * Position of the text item that was last focused or clicked; onTextChanged compares it with
     * the changed view's tag before it refreshes selectionEnd.
     */
    int focusedPosition;
    /**
     * Cursor end inside the focused text item, read with getSelectionEnd.
     */
    int selectionEnd;
    public CallBackListener callBackListener;
    int padding;
    int itemWidth;

    public EditPostAdapter(Context context) {
        this.context = context;
        setHasStableIds(true);

        uiHandler = new EditUiHandler();
        editInfos = new ArrayList<>(10);

        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        // Picture width is the screen width less sixteen paddings, e.g. 1080 − 16 × 10 = 920 px,
        // and uiHandler scales picture heights to this width.
        itemWidth = AppManager.getInstance().screenWidth - padding * 16;
        uiHandler.maxWidth = itemWidth;
    }

    /**
     * Makes one pass and folds each text item into the kept text item just before it, joining with
     * a newline. lastEditInfo moves only when an item is kept, so [text "a", text "b", text "c",
     * image] becomes [text "a\nb\nc", image]. Removal goes through the iterator so the loop does
     * not throw ConcurrentModificationException.
     */
    public final void mergeEditTexts() {
        EditInfo lastEditInfo = null;
        for (Iterator<EditInfo> itr = editInfos.iterator(); itr.hasNext(); ) {
            EditInfo editInfo = itr.next();
            if (editInfo.type == R.id.editinfo_edit && (lastEditInfo != null && lastEditInfo.type == R.id.editinfo_edit)) {
                lastEditInfo.contentStr = lastEditInfo.contentStr + "\n" + editInfo.contentStr;
                itr.remove();
            } else {
                lastEditInfo = editInfo;
            }
        }
    }

    @Override
    public final void onTextChanged(View v, Editable s) {
        Object tag = v.getTag(R.id.data_index);
        if (tag != null && tag instanceof Integer) {
            int index = (int) tag;
            editInfos.get(index).contentStr = String.valueOf(s);
            if (focusedPosition == index
                    && v.isFocused()) {
                EditText editText = (EditText) v;
                selectionEnd = editText.getSelectionEnd();
            }
        }
    }

    @Override
    public int getItemCount() {
        return editInfos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ids used here are the same ones onCreateViewHolder and onBindViewHolder switch
        // on.
        return editInfos.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        int viewType = holder.getItemViewType();
        EditInfo editInfo = editInfos.get(position);
        switch (viewType) {
            case R.id.editinfo_edit:
                EditText editText = (EditText) holder.itemView;
                // The tag is set before setText because setText fires the watcher, which writes
                // the text back into editInfos at the tagged index. A stale tag from a recycled
                // view would copy this content into another entry.
                editText.setTag(R.id.data_index, position);
                editText.setText(editInfo.contentStr);
                // Only the first item shows the prompt hint; other rows clear it, because a
                // recycled EditText keeps whatever hint it was given earlier.
                if (position <= 0) {
                    editText.setHint(R.string.story_post_hint);
                } else {
                    editText.setHint(null);
                }
                break;
            case R.id.editinfo_image:
                EditPhotoView photoView = (EditPhotoView) holder.itemView;
                EditUiHandler handler = uiHandler;
                photoView.setTag(R.id.data_index, position);
                // Sizes are cached under the URI's path part, which is also the file that gets
                // measured.
                String path = Uri.parse(editInfo.picFilePath).getPath();
                int[] picSize = handler.picSizes.get(path);
                // Measure and cache the scaled picture size when it is not known yet
                if (picSize == null || picSize.length < 2 || picSize[1] <= 20) {
                    if (handler.imageHelper == null) {
                        handler.imageHelper = new ImageHelper();
                    }
                    picSize = ImageHelper.getImageSize(path);
                    if (picSize[0] > 0) {
                        // Scales the height to maxWidth and keeps the aspect ratio, e.g. a
                        // 2000×1500 image at maxWidth 920 gets 920 × 1500 / 2000 = 690. When the
                        // measured width is not positive, nothing is cached.
                        picSize[1] = handler.maxWidth * picSize[1] / picSize[0];
                        handler.picSizes.put(path, picSize);
                    }
                }
                // Heights of 20 px or less count as unknown and leave the layout height as it was.
                if (picSize[1] > 20) {
                    photoView.photoIv.getLayoutParams().height = picSize[1];
                }
                // Both buttons carry the row position so onClick can find the picture entry.
                photoView.deleteBtn.setTag(R.id.data_index, position);
                photoView.cutBtn.setTag(R.id.data_index, position);
                Glide.with(context).load(Uri.parse(editInfo.picFilePath)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter().into(photoView.photoIv);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.data_index);
        int index = -1;
        if (tag != null && tag instanceof Integer) {
            index = (int) tag;
        }
        EditInfo editInfo = null;
        String dataStr = null;
        switch (v.getId()) {
            case R.id.edit_post_edittext:
                focusedPosition = index;
                EditText editText = (EditText) v;
                selectionEnd = editText.getSelectionEnd();
                break;
            case R.id.edit_photo_view_delete_ivbtn:
                if (index >= 0) {
                    // Removing a picture can leave two text items adjacent, so they are merged,
                    // and a full notifyDataSetChanged then rebinds every row so its tags match the
                    // shorter list.
                    editInfos.remove(index);
                    mergeEditTexts();
                    notifyDataSetChanged();
                }
                break;
            case R.id.edit_photo_view_cut_ivbtn:
                if (index >= 0) {
                    editInfo = editInfos.get(index);
                    dataStr = editInfo.picFilePath;
                    if (!TextUtils.isEmpty(dataStr)
                            && callBackListener != null) {
                        // The bundle holds the picture URI string under "uri" and the row position
                        // under a second key, for the listener to read.
                        Bundle bType = new Bundle();
                        bType.putString("uri", dataStr);
                        bType.putInt("2131623986", index);
                        callBackListener.onCallBack(v, bType);
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case R.id.editinfo_edit:
                EditText editText = new EditText(context);
                view = editText;
                editText.setId(R.id.edit_post_edittext);
                editText.setMinimumWidth(AppManager.getInstance().screenWidth);
                EditTextWatcher et = new EditTextWatcher(editText);
                et.textChangeListener = this;
                editText.addTextChangedListener(et);
                editText.setOnFocusChangeListener(this);
                editText.setOnClickListener(this);
                break;
            case R.id.editinfo_image:
                EditPhotoView photoView = new EditPhotoView(context);
                view = photoView;
                photoView.setPadding(0, padding, 0, padding);
                photoView.setMinimumWidth(itemWidth);
                photoView.deleteBtn.setOnClickListener(this);
                photoView.cutBtn.setOnClickListener(this);
                break;
        }
        if (view != null) {
            return new ViewVH<>(view);
        }
        return null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Object tag = v.getTag(R.id.data_index);
            if (tag != null && tag instanceof Integer) {
                int index = (int) tag;
                focusedPosition = index;
                EditText editText = (EditText) v;
                selectionEnd = editText.getSelectionEnd();
            }
        }
    }

}
