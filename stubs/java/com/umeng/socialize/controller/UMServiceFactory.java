/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMServiceFactory
 * (hands out the UMSocialService for a descriptor). Written from the project's callers only.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
