package com.app.update;

/**
 * 点击检查更新时的提示监听
 */
public interface IClickUpdateListener {
    /**
     * 开始检查
     */
    public void startUpdate();

    /**
     * 检查结束
     */
    public void stopUpdate();
}
