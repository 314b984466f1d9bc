package com.app.update;

/**
 * 版本检查任务结果
 */
public interface IUpdateTaskResult {
    /**
     * @param updateVerEntity 版本信息, 失败时为 null
     */
    public void updateTaskResult(UpdateVerEntity updateVerEntity);
}
