package com.quavivik.hstask.helper

import com.quavivik.hstask.api.model.Task

/** Whether the user has completed every subtask of the task. */
val Task.isCompleted: Boolean
    get() = getTotal() > 0 && getComplete() >= getTotal()
