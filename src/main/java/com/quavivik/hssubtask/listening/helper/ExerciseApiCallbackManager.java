package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsinterface.http.HSAPICallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the answer to a request about the user's exercise (its record) to every listener, such as
 * the lyric that stays locked until the exercise is done. The screen that asks passes
 * createCallback() to its request.
 */
public class ExerciseApiCallbackManager {

    public interface ExerciseRequestListener {
        void onExerciseRequestStart();

        void onExerciseRequestSuccess(BaseRequestSingleData<?> data, int httpStatus);

        boolean onExerciseRequestFail(BaseRequestSingleData<?> data, int httpStatus);
    }

    private static final ExerciseApiCallbackManager INSTANCE = new ExerciseApiCallbackManager();

    private final List<ExerciseRequestListener> listeners = new CopyOnWriteArrayList<>();

    public static ExerciseApiCallbackManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ExerciseRequestListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ExerciseRequestListener listener) {
        listeners.remove(listener);
    }

    /** A request callback whose events reach the listeners; a failure is handled if one handles it. */
    public <T extends BaseRequestSingleData<?>> HSAPICallback<T> createCallback() {
        return new HSAPICallback<T>() {
            @Override
            public void onStart() {
                for (ExerciseRequestListener listener : listeners) {
                    listener.onExerciseRequestStart();
                }
            }

            @Override
            public void onSuccess(T data, int statusCode, boolean fromCache) {
                for (ExerciseRequestListener listener : listeners) {
                    listener.onExerciseRequestSuccess(data, statusCode);
                }
            }

            @Override
            public boolean onFail(T data, int statusCode) {
                boolean handled = false;
                for (ExerciseRequestListener listener : listeners) {
                    handled |= listener.onExerciseRequestFail(data, statusCode);
                }
                return handled;
            }
        };
    }
}
