/*
 * Holds one group's title and its untyped child list for ExpandableChannelAdapter.
 */
package cn.evrerex.transceiver.adapter;

import java.util.ArrayList;

/**
 * ExpandableChannelAdapter的一组：组名和组内条目（分类或地区）
 */
public class ChannelGroup {
	public String name;
	public ArrayList channels;
}
