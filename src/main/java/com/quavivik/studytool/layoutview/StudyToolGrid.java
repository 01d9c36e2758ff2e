/*
 * Shows four recommended-app tiles whose content comes from the studyTool section of the loaded
 * config. initViews inflates the grid layout and collects the four StudyToolGridItem tiles and
 * three separator views. onConfigLoaded then hides the whole grid if the section is not to be
 * displayed. Otherwise it drops the entry for the running app and binds one entry to each tile,
 * repeating the first entry when too few remain.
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
import com.quavivik.studytool.view.StudyToolGridItem;

import java.util.Iterator;
import java.util.List;

/**
 * 推荐应用网格展示控件
 */
public class StudyToolGrid extends BaseLayoutView {

    /**
     * Assigned from initViews while the superclass constructor runs; because it has no
     * initializer, it keeps that value once this class's own field setup runs.
     */
    private StudyToolGridItem[] items;

    public StudyToolGrid(@NonNull Context context) {
        super(context);
    }

    public StudyToolGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolGrid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytools_grid, this);
        StudyToolGridItem gtv1 = (StudyToolGridItem) findViewById(R.id.gtv1);
        StudyToolGridItem gtv2 = (StudyToolGridItem) findViewById(R.id.gtv2);
        StudyToolGridItem gtv3 = (StudyToolGridItem) findViewById(R.id.gtv3);
        StudyToolGridItem gtv4 = (StudyToolGridItem) findViewById(R.id.gtv4);
        View split_1 = findViewById(R.id.split_1);
        View split_2 = findViewById(R.id.split_2);
        View split_3 = findViewById(R.id.split_3);

        items = new StudyToolGridItem[]{gtv1, gtv2, gtv3, gtv4};
        views = new View[]{split_1, split_2, split_3};
    }

    @Override
    protected void onConfigLoaded(AppConfig.ToolConfig config) {
        super.onConfigLoaded(config);

        AppConfig.ToolConfig.ListSection studyTool = config.getStudyTool();
        if (!studyTool.getDisplay()) {
            setVisibility(GONE);
        } else {
            List<AppConfig.ToolConfig.ListSection.ListItem> data = studyTool.getItems();
            int dataCount = data.size();
            int itemCount = items.length;
            // Throws when the config lists no items at all; the second check below throws when
            // every item was the running app.
            validateItemCount(dataCount);

            //根据包名过滤，不显示当前应用
            String packageName = getContext().getPackageName();
            Iterator<AppConfig.ToolConfig.ListSection.ListItem> iterator = data.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(packageName)) {
                    iterator.remove();
                }
            }

            dataCount = data.size();
            validateItemCount(dataCount);

            // Pads with copies of the first remaining entry so every tile gets bound. With 4 tiles
            // and entries [A, B, self], filtering leaves [A, B] and padding gives [A, B, A, A].
            // Entries past the fourth are never shown.
            if (dataCount < itemCount) {
                AppConfig.ToolConfig.ListSection.ListItem firstItem = data.get(0);
                for (int i = 0; i < itemCount - dataCount; i++) {
                    data.add(firstItem);
                }
            }

            for (int i = 0; i < itemCount; i++) {
                items[i].bindItem(data.get(i));
            }
        }
    }


}
