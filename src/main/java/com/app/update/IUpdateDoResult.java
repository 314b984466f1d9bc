package com.app.update;

/**
 * 版本检查结果处理
 */
public interface IUpdateDoResult {
    /**
     * 只检查是否有新版本
     */
    public void checkUpdate(boolean isHasNewVer);

    /**
     * 没有新版本
     */
    public void noNewVer(UpdateVerEntity updateVerEntity);

    /**
     * 有新版本, 可选更新
     */
    public void choiceUpdate(UpdateVerEntity updateVerEntity);

    /**
     * 有新版本, 必须更新
     */
    public void mustUpdate(UpdateVerEntity updateVerEntity);
}
