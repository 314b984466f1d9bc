/*
 * Starts a version check through an IUpdateTask and hands the server's answer to an
 * IUpdateDoResult. Each public check sets currUpdateType and calls checkVerStatus. When
 * netWorkCheck passes, checkVerStatus runs an UpdateThread with mContext and receives the answer
 * in UpdateResultListener. The listener chooses which result method runs from the update state and
 * the check type.
 */
package com.app.update;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Runs a version check and routes the result by the kind of check that started it. Each call
 * overwrites currUpdateType, so overlapping checks report under the latest type.
 */
public abstract class BaseUpdate {

    protected Activity mContext;

    protected IUpdateTask updateTask;

    private IClickUpdateListener clickUpdateListener;

    private IUpdateDoResult updateResult;

    protected UpdateType currUpdateType;

    /**
     * 自动检查是否有新版本更新
     */
    public void autoUpdateVerCheck() {
        currUpdateType = UpdateType.AUTO_UPDATE;
        checkVerStatus();
    }

    /**
     * 点击检查更新, 检查期间显示进度提示
     */
    public void clickUpdateVerCheck() {
        currUpdateType = UpdateType.CLICK_UPDATE;
        // The progress prompt appears before the network check. stopUpdate runs when a result
        // arrives or when the network check fails.
        if (clickUpdateListener != null) {
            clickUpdateListener.startUpdate();
        }
        checkVerStatus();
    }

    /**
     * 检查是否有新版本更新
     */
    public void checkVerUpdate() {
        currUpdateType = UpdateType.CHECK_VER_UPDATE;
        checkVerStatus();
    }

    /**
     * updateTask must be set before any check. Only the progress prompt is stopped when
     * netWorkCheck() returns false.
     */
    private void checkVerStatus() {
        if (updateTask.netWorkCheck()) {
            UpdateThread updateThread = new UpdateThread(updateTask);
            updateThread.setTaskResult(new UpdateResultListener());
            updateThread.execute(mContext);
        } else if (clickUpdateListener != null) {
            clickUpdateListener.stopUpdate();
        }
    }

    /**
     * Runs once for each UpdateThread result. A null entity only stops the progress prompt.
     */
    private class UpdateResultListener implements IUpdateTaskResult {

        @Override
        public void updateTaskResult(UpdateVerEntity updateVerEntity) {
            if (updateVerEntity != null) {
                String viUpdateState = updateVerEntity.getViUpdateState();
                // An empty state counts as 0, meaning no new version. Non-numeric text makes
                // parseInt throw NumberFormatException.
                if (TextUtils.isEmpty(viUpdateState)) {
                    viUpdateState = "0";
                }
                int updateState = Integer.parseInt(viUpdateState);
                String newCode = updateVerEntity.getViUpdateCode();
                if (TextUtils.isEmpty(newCode)) {

                }
                // The prompt is stopped before routing, so it closes ahead of any result dialog.
                if (clickUpdateListener != null) {
                    clickUpdateListener.stopUpdate();
                }

                switch (updateState) {
                    // State 0: a click check shows the no-new-version result, a version check
                    // reports false, and an automatic check stays silent.
                    case 0:
                        if (currUpdateType == UpdateType.CLICK_UPDATE) {
                            updateResult.noNewVer(updateVerEntity);
                        } else if (currUpdateType == UpdateType.CHECK_VER_UPDATE) {
                            updateResult.checkUpdate(false);
                        }
                        break;
                    // State 1: a version check reports true, while automatic and click checks
                    // offer an optional update.
                    case 1:
                        if (currUpdateType == UpdateType.CHECK_VER_UPDATE) {
                            updateResult.checkUpdate(true);
                        } else {
                            updateResult.choiceUpdate(updateVerEntity);
                        }
                        break;
                    // State 2 forces the mandatory update for every check type. Any other state is
                    // ignored.
                    case 2:
                        updateResult.mustUpdate(updateVerEntity);
                        break;

                    default:
                        break;
                }
            } else if (clickUpdateListener != null) {
                clickUpdateListener.stopUpdate();
            }

        }
    }


    /**
     * Must be called before a result arrives, because updateResult is used without a null check.
     */
    protected void setUpdateResult(IUpdateDoResult updateResult) {
        this.updateResult = updateResult;
    }


    public void setUpdateTask(IUpdateTask updateTask) {
        this.updateTask = updateTask;
    }

    public void setClickUpdateListener(IClickUpdateListener clickUpdateListener) {
        this.clickUpdateListener = clickUpdateListener;
    }
}
