package cn.evrerex.transceiver.widget;

/**
 * 同 {@link XListViewListener}，旧版搜索结果页使用
 */
public interface IXListViewListener extends XListViewListener {
}
