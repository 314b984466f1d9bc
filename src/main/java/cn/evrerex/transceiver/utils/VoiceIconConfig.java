/*
 * Static array that is null until a screen sets it, so readers must check it before indexing.
 */
package cn.evrerex.transceiver.utils;

/**
 * 录音时音量动画的图片，由界面设置，录音对话框按音量显示
 */
public class VoiceIconConfig {

	public static int[] icons;
}
