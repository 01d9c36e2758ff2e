/*
 * Shows four recommended-app items in the horizontal layout, fed from the studyToolH section of
 * the loaded config. initViews inflates the layout and gathers four StudyToolHorizontalItem views
 * plus three separators. onConfigLoaded hides the whole control when the section's display flag is
 * false. Otherwise the list has the running app's own package removed, is checked to be non-empty
 * both before and after that, is padded with its first entry up to four, and is bound one entry
 * per item.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivik.framework.studytool.R;
import com.quavivik.studytool.config.AppConfig;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

import java.util.Iterator;
import java.util.List;

/**
 * 推荐应用左右滑动控件
 */

public class StudyToolHorizontal extends BaseLayoutView {

    /**
     * Set inside initViews while the superclass constructor runs; no field initializer exists to
     * overwrite it afterwards.
     */
    private StudyToolHorizontalItem[] items;

    public StudyToolHorizontal(@NonNull Context context) {
        super(context);
    }

    public StudyToolHorizontal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolHorizontal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytools_horizontal, this);
        StudyToolHorizontalItem hiv1 = (StudyToolHorizontalItem) findViewById(R.id.hiv1);
        StudyToolHorizontalItem hiv2 = (StudyToolHorizontalItem) findViewById(R.id.hiv2);
        StudyToolHorizontalItem hiv3 = (StudyToolHorizontalItem) findViewById(R.id.hiv3);
        StudyToolHorizontalItem hiv4 = (StudyToolHorizontalItem) findViewById(R.id.hiv4);

        View split_1 = findViewById(R.id.split_l_1);
        View split_2 = findViewById(R.id.split_l_2);
        View split_3 = findViewById(R.id.split_l_3);

        items = new StudyToolHorizontalItem[]{hiv1, hiv2, hiv3, hiv4};
        views = new View[]{split_1, split_2, split_3};
    }

    @Override
    protected void onConfigLoaded(AppConfig.ToolConfig config) {
        super.onConfigLoaded(config);

        AppConfig.ToolConfig.GridSection studyTool = config.getStudyToolH();
        if (!studyTool.getDisplay()) {
            setVisibility(GONE);
        } else {
            List<AppConfig.ToolConfig.GridSection.GridItem> data = studyTool.getItems();
            int dataCount = data.size();
            int itemCount = items.length;
            validateItemCount(dataCount);

            //根据包名过滤，不显示当前应用
            String packageName = getContext().getPackageName();
            // Removing through the iterator avoids a ConcurrentModificationException; every entry
            // whose id equals this app's package name is dropped, not only the first.
            Iterator<AppConfig.ToolConfig.GridSection.GridItem> iterator = data.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(packageName)) {
                    iterator.remove();
                }
            }

            dataCount = data.size();
            validateItemCount(dataCount);

            // With 4 items and one entry left, three copies of it are appended so the bind loop
            // below can read indexes 0 to 3; a list of five or more leaves the extra entries
            // unbound.
            if (dataCount < itemCount) {
                AppConfig.ToolConfig.GridSection.GridItem firstItem = data.get(0);
                for (int i = 0; i < itemCount - dataCount; i++) {
                    data.add(firstItem);
                }
            }

            for (int i = 0; i < itemCount; i++) {
                items[i].bind(data.get(i));
            }
        }
    }
}
