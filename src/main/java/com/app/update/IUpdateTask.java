package com.app.update;

/**
 * 版本检查任务
 */
public interface IUpdateTask {
    /**
     * 检查网络, 返回 false 时不进行版本检查
     */
    public boolean netWorkCheck();

    /**
     * 请求版本信息 (在后台线程中执行)
     *
     * @return 版本信息, 失败时返回 null
     */
    public UpdateVerEntity doUpdateTask();
}
