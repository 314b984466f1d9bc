/*
 * Carries one version-check result as plain string properties: the current and new version codes,
 * an update state, a title, the release text and the package address. It has no logic; each getter
 * returns whatever its setter last stored, and null before that.
 */
package com.app.update;

/**
 * 版本信息
 */
public class UpdateVerEntity {
    /**
     * 版本号
     */
    private String viVerCode;
    /**
     * 新版本号
     */
    private String viUpdateCode;
    /**
     * 更新状态 0:没有新版本 1:可选更新 2:必须更新
     */
    private String viUpdateState;
    /**
     * 标题
     */
    private String viTitle;
    /**
     * 更新内容
     */
    private String viContent;
    /**
     * 安装包地址
     */
    private String viAppUrl;

    public String getViVerCode() {
        return viVerCode;
    }

    public void setViVerCode(String viVerCode) {
        this.viVerCode = viVerCode;
    }

    public String getViUpdateCode() {
        return viUpdateCode;
    }

    public void setViUpdateCode(String viUpdateCode) {
        this.viUpdateCode = viUpdateCode;
    }

    /**
     * The state is kept as text rather than a number, so callers compare strings such as "1" or
     * "2" instead of integers; null or any other value has no meaning defined in this class.
     */
    public String getViUpdateState() {
        return viUpdateState;
    }

    public void setViUpdateState(String viUpdateState) {
        this.viUpdateState = viUpdateState;
    }

    public String getViTitle() {
        return viTitle;
    }

    public void setViTitle(String viTitle) {
        this.viTitle = viTitle;
    }

    public String getViContent() {
        return viContent;
    }

    public void setViContent(String viContent) {
        this.viContent = viContent;
    }

    public String getViAppUrl() {
        return viAppUrl;
    }

    public void setViAppUrl(String viAppUrl) {
        this.viAppUrl = viAppUrl;
    }
}
