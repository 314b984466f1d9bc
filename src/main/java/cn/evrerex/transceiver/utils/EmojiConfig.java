package cn.evrerex.transceiver.utils;

/**
 * 表情图片，与 {@link Config#EXPRESSION_BITMAPS} 相同，最后一个是删除键
 */
public class EmojiConfig {

	public static final Integer[] icons = Config.EXPRESSION_BITMAPS;
}
