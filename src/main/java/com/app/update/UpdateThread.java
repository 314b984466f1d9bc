/*
 * Runs the IUpdateTask's doUpdateTask in the background. Its result goes to IUpdateTaskResult on
 * the main thread; the result is null when the task is missing or throws. The result listener must
 * be set before the task finishes, or the result is dropped.
 */
package com.app.update;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 版本检查线程: 后台执行 IUpdateTask, 结果在主线程交给 IUpdateTaskResult
 */
public class UpdateThread extends AsyncTask<Activity, Integer, UpdateVerEntity> {

    private IUpdateTask updateTask;

    private IUpdateTaskResult taskResult;

    public UpdateThread(IUpdateTask updateTask) {
        this.updateTask = updateTask;
    }

    public void setTaskResult(IUpdateTaskResult taskResult) {
        this.taskResult = taskResult;
    }

    @Override
    protected UpdateVerEntity doInBackground(Activity... params) {
        UpdateVerEntity updateVerEntity = null;
        try {
            if (updateTask != null) {
                updateVerEntity = updateTask.doUpdateTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateVerEntity;
    }

    @Override
    protected void onPostExecute(UpdateVerEntity result) {
        super.onPostExecute(result);
        if (taskResult != null) {
            taskResult.updateTaskResult(result);
        }
    }
}
