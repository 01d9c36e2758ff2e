/*
 * Schedules paint tasks on the main looper: registerTask posts a message keyed by a new id after
 * the interval, and unregisterTask removes pending messages with that id. performOnce runs the
 * task at once on the calling thread.
 */
package com.quavivik.cctalk.whiteboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.cctalk.whiteboard.platform.PaintTask;
import com.quavivik.cctalk.whiteboard.platform.PaintTaskRunner;

public class TaskRunnerImpl extends PaintTaskRunner {
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			TaskMessage message = (TaskMessage) msg.obj;
			// The next run is queued before the task runs, so a task that unregisters itself
			// inside onTaskRun also cancels that next run.
			if (message.interval > 0) {
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(message.id, message),
						message.interval);
			}

			message.task.onTaskRun();
		}
	};

	@Override
	public int registerTask(float interval, PaintTask task) {
		int id = IDUtil.newId();

		// The interval is truncated to whole milliseconds; 0 or less runs the task once.
		TaskMessage message = new TaskMessage(id, (int) interval, task);

		mHandler.sendMessageDelayed(mHandler.obtainMessage(id, message),
				message.interval);
		return id;
	}

	@Override
	public void unregisterTask(int id) {
		mHandler.removeMessages(id);
	}

	@Override
	public void performOnce(PaintTask task) {
		task.onTaskRun();
	}

	static class TaskMessage {
		int interval;
		int id;
		PaintTask task;

		public TaskMessage(int id, int interval, PaintTask task) {
			this.interval = interval;
			this.id = id;
			this.task = task;
		}
	}
}
