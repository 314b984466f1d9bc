package com.app.update;

import android.app.Activity;

import com.app.dialog.ToastView;

/**
 * Connects BaseUpdate results to UpdateVerDialog. The constructor registers this object as the
 * result handler and the click listener, so only setUpdateTask is still needed before checking.
 */
public class UpdateVerImpl extends BaseUpdate implements IUpdateDoResult {

    private UpdateVerDialog updateVerDialog;

    public UpdateVerImpl(Activity context) {
        this.mContext = context;
        updateVerDialog = new UpdateVerDialog(context);
        setClickUpdateListener(new ClickUpdateCallBack());
        setUpdateResult(this);
    }

    /**
     * The spinner appears only for click-started checks. stopUpdate is called on every result
     * and on a failed network check, and it is harmless when no spinner is showing.
     */
    public class ClickUpdateCallBack implements IClickUpdateListener {
        @Override
        public void startUpdate() {
            updateVerDialog.showUpdateDialog();
        }

        @Override
        public void stopUpdate() {
            updateVerDialog.dimissProgressDialog();
        }
    }

    /**
     * 选择新版本
     *
     * @param updateVerEntity
     */
    @Override
    public void choiceUpdate(UpdateVerEntity updateVerEntity) {
        if (updateVerEntity != null) {
            updateVerDialog.showChoiceUpdateDialog(updateVerEntity.getViTitle(), updateVerEntity.getViContent(), updateVerEntity.getViAppUrl());
        }

    }

    /**
     * 必须更新
     *
     * @param updateVerEntity
     */
    @Override
    public void mustUpdate(UpdateVerEntity updateVerEntity) {
        if (updateVerEntity != null) {
            updateVerDialog.showMustUpdateDialog(updateVerEntity.getViTitle(), updateVerEntity.getViContent(), updateVerEntity.getViAppUrl());
        }
    }

    private ICheckHasNewCallBack checkHasNewCallBack;

    /**
     * Only reached from checkVerUpdate. If no callback is set, a toast asks for one.
     */
    @Override
    public void checkUpdate(boolean isHasNewVer) {
        if (checkHasNewCallBack != null) {
            checkHasNewCallBack.hasNewVer(isHasNewVer);
        } else {
            ToastView.showToast("请设置更新检查回调对象", mContext);
        }
    }


    /**
     * 没有新版本
     *
     * @param updateVerEntity
     */
    @Override
    public void noNewVer(UpdateVerEntity updateVerEntity) {
        if (updateVerEntity != null) {
            // The version code is passed as verCode. When it is empty, the dialog falls back to
            // the installed versionName.
            updateVerDialog.showNoNewVerDialog(updateVerEntity.getViTitle(), updateVerEntity.getViVerCode(), updateVerEntity.getViAppUrl());
        }
    }


    public void setCheckHasNewCallBack(ICheckHasNewCallBack checkHasNewCallBack) {
        this.checkHasNewCallBack = checkHasNewCallBack;
    }


    public void setResColor(int resColor) {
        updateVerDialog.setResColor(resColor);
    }
}
