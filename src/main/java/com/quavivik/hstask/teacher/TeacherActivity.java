/*
 * Reads the teacherId extra, then fills the header from the teacher info request and the list from
 * the paged teacher-tasks request; both start in onCreate. The gratuity button opens a web page
 * for this teacher and hands this screen, as its count-update listener, to the page's JS event.
 * onGratuityCountUpdate only reloads the header. The list asks for data by calling onLoad with a
 * load type, and a tapped row opens its task.
 */
package com.quavivik.hstask.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.imageloader.ImageLoader;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskCreator;
import com.quavivik.hstask.api.model.TaskCreatorResult;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.helper.TaskDetailHelper;
import com.quavivik.hstask.store.TaskStoreListAdapter;
import com.quavivik.hstask.teacher.gratuity.GratuityCountUpdateListener;
import com.quavivik.hstask.teacher.gratuity.GratuityHelper;
import com.quavivik.hstask.teacher.gratuity.GratuityJSEvent;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView.LoadDataType;

import java.util.ArrayList;

/**
 * A teacher's screen (extra "teacherId"): the teacher's avatar, name and signature, the way to
 * the gratuity page, and the teacher's tasks in pages of 20, each opening its task.
 */
public class TeacherActivity extends HSBaseActivity implements SwipeRefreshPageRecyclerView.OnLoadListener, GratuityCountUpdateListener {

    /**
     * Page size for every tasks request. A further page starts at the number of rows already held.
     */
    private static final int PAGE_SIZE = 20;

    private String teacherId;
    private SwipeRefreshPageRecyclerView taskList;

    public static void start(Context context, String teacherId) {
        context.startActivity(new Intent(context, TeacherActivity.class).putExtra("teacherId", teacherId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        teacherId = getIntent().getStringExtra("teacherId");
        taskList = findViewById(R.id.teacher_tasks);
        // The adapter starts empty. Rows arrive through taskList's setData and appendData in
        // onLoad, and clicks read them back by position.
        final TaskStoreListAdapter adapter = new TaskStoreListAdapter(this, new ArrayList<Task>());
        taskList.setAdapter(adapter);
        taskList.setOnLoadListener(this);
        // Tasks whose template type is video_task open with the detail helper's video flag set.
        taskList.setOnItemClickListener(position -> TaskDetailHelper.Companion.openTaskDetail(this,
                adapter.getItem(position).getID(), "video_task".equals(adapter.getItem(position).getTemplateType())));
        // The page URL is the task API's default node plus teachers/<teacherId>/gratuity, resolved
        // by the HTTP client provider.
        findViewById(R.id.teacher_gratuity).setOnClickListener(v -> GratuityHelper.Companion.jumpGratuityPage(
                HttpClientProvider.resolveUrl(TaskApi.Companion.getDefaultNodeUrl() + "teachers/" + teacherId + "/gratuity"),
                new GratuityJSEvent(this)));
        // The header and the first page load on creation; the same header method runs again on
        // each count update.
        onGratuityCountUpdate();
        onLoad(LoadDataType.INIT);
    }

    /** Reads the teacher again. */
    @Override
    public void onGratuityCountUpdate() {
        TaskApi.Companion.getTeacherInfo(teacherId, new HSAPICallback<TaskCreatorResult>() {
            @Override
            public void onRequestSuccess(TaskCreatorResult data, int statusCode) {
                // Title and name both show the teacher's name. A missing introduction leaves the
                // signature empty instead of failing.
                TaskCreator teacher = data.getData();
                setTitle(teacher.getName());
                ((TextView) findViewById(R.id.teacher_name)).setText(teacher.getName());
                ((TextView) findViewById(R.id.teacher_signature)).setText(teacher.getIntroduction() == null ? "" : teacher.getIntroduction().getSignature());
                ImageLoader.displayImage(teacher.getImageUrl(), (ImageView) findViewById(R.id.teacher_avatar));
            }
        });
    }

    @Override
    public void onLoad(final LoadDataType type) {
        // LOAD_MORE continues after the rows already held, so with 40 loaded the offset is 40.
        // Every other type starts at 0.
        int offset = type == LoadDataType.LOAD_MORE ? taskList.getDataCount() : 0;
        TaskApi.Companion.getTeacherTasks(teacherId, offset, PAGE_SIZE, new HSAPICallback<TaskListResult>() {
            @Override
            public void onRequestSuccess(TaskListResult data, int statusCode) {
                // The switch map turns the load type into a case number. Cases 1 and 2 replace the
                // rows and hand the list the total count; case 3 appends the page to the rows
                // already there.
                switch (LoadDataTypeSwitchMap.$SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType[type.ordinal()]) {
                    case 1:
                    case 2:
                        taskList.setData(data.getDatas(), data.getTotalCount());
                        break;
                    case 3:
                        taskList.appendData(data.getDatas());
                        break;
                }
            }

            @Override
            public boolean onRequestFail(TaskListResult data, int statusCode) {
                // a failed refresh or page ends its spinner; a failed first load leaves the list empty
                switch (LoadDataTypeSwitchMap.$SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$[type.ordinal()]) {
                    case 1:
                    case 2:
                        taskList.onLoadComplete();
                        break;
                }
                // For case 3 nothing is called on the list here. In every case the base callback
                // decides the return value.
                return super.onRequestFail(data, statusCode);
            }
        });
    }
}
