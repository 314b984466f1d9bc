/*
 * Stand-in for the Umeng social SDK type com.umeng.socialize.bean.RequestType
 * (the kind of social service asked for). Written from the project's callers only.
 */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
