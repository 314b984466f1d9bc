package com.app.update;

/**
 * 检查是否有新版本的回调 (checkVerUpdate)
 */
public interface ICheckHasNewCallBack {
    /**
     * @param isHasNewVer 是否有新版本
     */
    public void hasNewVer(boolean isHasNewVer);
}
