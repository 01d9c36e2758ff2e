/*
 * Fills one row of the task store list from a Task: title, subscriber count, cover image, joined
 * tags, a Lexile range line and up to two digest lines. createView only inflates the row layout,
 * and bindView writes each text and the image on every call.
 */
package com.quavivik.hstask.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.TagHelper;
import com.quavivik.hsinterface.imageloader.ImageLoader;
import com.quavivik.hsutils.ImageUrls;
import com.quavivik.hsutils.ViewFinder;

import java.util.List;

public class TaskStoreListAdapter extends BaseListAdapter<Task> {

    public TaskStoreListAdapter(Context context, List<Task> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, int position, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.task_store_list_item_v2, parent, false);
    }

    @Override
    protected void bindView(View convertView, Task model, int position, ViewGroup parent) {
        // Only the first row shows the top divider; every other row hides it with GONE, so it
        // takes no space.
        if (position == 0) {
            ViewFinder.findView(convertView, R.id.task_store_list_item_top_divider).setVisibility(View.VISIBLE);
        } else {
            ViewFinder.findView(convertView, R.id.task_store_list_item_top_divider).setVisibility(View.GONE);
        }
        ViewFinder.findTextView(convertView, R.id.task_store_list_item_title)
                .setText(model.getTitle());
        // Counts above 999 show a fixed resource string instead of a number. 1000 gives
        // task_store_subscribers_full, while 999 gives "999" followed by the
        // task_store_subscribers text.
        if (model.getSubscribeCount() > 999) {
            ViewFinder.findTextView(convertView, R.id.task_store_list_item_subscribers).
                    setText(R.string.task_store_subscribers_full);
        } else {
            ViewFinder.findTextView(convertView, R.id.task_store_list_item_subscribers).
                    setText(String.valueOf(model.getSubscribeCount()) + getContext().getString(R.string.task_store_subscribers));
        }
        ImageLoader.displayImage(ImageUrls.normalize(model.getImageUrl())
                , ViewFinder.findImageView(convertView, R.id.task_store_list_item_cover));
        ViewFinder.findTextView(convertView, R.id.task_store_list_item_tags)
                .setText(TagHelper.joinTags(model.getTags()));
        TextView line1 = ViewFinder.findTextView(convertView, R.id.task_store_list_item_intro_line1);
        ViewFinder.findView(convertView, R.id.task_store_list_item_button);
        {//lexile index
            // Writes a fixed label and then the range as from-to, so 400 and 600 give the label
            // plus "400-600". If either bound is null, a fixed placeholder follows the label
            // instead.
            StringBuilder s = new StringBuilder();
            s.append("阅读难度(蓝思值): ");
            if (model.getLexileIndexTo() != null && model.getLexileIndexFrom() != null) {
                s.append(model.getLexileIndexFrom()).append('-')
                        .append(model.getLexileIndexTo());
            } else {
                s.append("无");
            }
            line1.setText(s.toString());
        }
        TextView line2 = ViewFinder.findTextView(convertView, R.id.task_store_list_item_intro_line2);
        TextView line3 = ViewFinder.findTextView(convertView, R.id.task_store_list_item_intro_line3);

        // Both digest lines are cleared first, so a short or null digest leaves them empty rather
        // than showing text from an earlier bind.
        line2.setText("");
        line3.setText("");
        // The digest is split on newlines: "a\nb\nc" puts a on line2 and b on line3 and drops c.
        // An empty digest yields one empty string and a null one an empty array, which leaves both
        // lines blank.
        String[] digests = model.getDigest() == null ? new String[0] : model.getDigest().split("\n");
        if (digests != null && digests.length > 0){
            line2.setText(digests[0]);
            if (digests.length > 1) {
                line3.setText(digests[1]);
            }
        }
    }
}
