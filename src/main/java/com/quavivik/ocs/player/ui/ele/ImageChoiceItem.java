/*
 * Builds a picture option: an image in a box of 160 by 120 design units scaled to the screen, and
 * a row beneath it holding the radioButton, icon and cover that BaseChoiceItem provides. Remote
 * pictures load through OcsFileUtils; any other name is read from the current item's media folder.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.player.util.OcsFileUtils;
import com.quavivik.ocs.player.util.ScreenAdapter;

import java.util.Locale;

/**
 * 图片选项：图片下方是选项按钮和对错标记
 */
@SuppressLint("ViewConstructor")
public class ImageChoiceItem extends BaseChoiceItem {

    public ImageChoiceItem(Context context, String imgUrl, boolean isAnswer) {
        super(context, isAnswer);
        // Runs before the mark views are placed in the row below.
        createMarks();
        int width = ScreenAdapter.getInstance(context).scaleWidth(160);
        int height = ScreenAdapter.getInstance(context).scaleHeight(120);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The prefix test ignores case, so https and HTTP addresses also take the remote path;
        // everything else is treated as a file name.
        if (imgUrl != null && imgUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
            OcsFileUtils.displayImage(imgUrl, picture);
        } else {
            OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
            if (item != null) {
                // The file is decoded with sampling to the box size; for example, media path /m
                // and name a.png give /m/a.png. With no current item the picture stays empty.
                picture.setImageBitmap(BitmapUtils.decodeSampledFile(item.mMediaPath + "/" + imgUrl, width, height));
            }
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(picture, new LinearLayout.LayoutParams(width, height));
        LinearLayout marks = new LinearLayout(context);
        marks.addView(radioButton);
        marks.addView(icon);
        marks.addView(cover);
        column.addView(marks);
        addView(column);
        // The picture is handed to bindClick after the layout is complete.
        bindClick(picture);
    }
}
