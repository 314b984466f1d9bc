/*
 * Stand-in for the crop library constant com.xp.cropimage.CropConfig.CACHE_PATH
 * (its cache folder, relative to external storage; PublishSubTopicsActivity deletes it).
 * Written from the project's callers only.
 */
package com.xp.cropimage;

public class CropConfig {

	public static final String CACHE_PATH = "/cropimage/cache";
}
