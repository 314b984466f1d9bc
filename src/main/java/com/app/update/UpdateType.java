package com.app.update;

/**
 * 版本检查方式
 */
public enum UpdateType {
    /**
     * 自动检查
     */
    AUTO_UPDATE,
    /**
     * 只检查是否有新版本
     */
    CHECK_VER_UPDATE,
    /**
     * 点击检查
     */
    CLICK_UPDATE
}
