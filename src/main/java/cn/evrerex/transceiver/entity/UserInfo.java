/*
 * Holds a user profile as twenty-one string fields, parcels them in declaration order, and offers
 * lower-case alias getters that read the same fields. writeToParcel and createFromParcel list the
 * fields in one shared order, so a new field must go in at the same place in both. The alias
 * getters return the underlying fields directly, so setNickName, for example, also changes what
 * getNickname returns, and the aliases add nothing to the parcel. Because fastjson skips the
 * annotated aliases, each value appears once in the serialized JSON, under its camel-case name.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Profile of a user (getuserinfo reply). id and userId are both in the reply; the counters are
 * kept as strings as received.
 */
public class UserInfo implements Parcelable {
	/**
	 * id and userId are independent fields; nothing here copies one into the other, so each holds
	 * only what the reply or a setter put there.
	 */
	private String id = "";
	private String userId = "";
	private String nickName = "";
	private String headUrl = "";
	private String signature = "";
	/**
	 * sex and birthday are kept as raw text, with no format check.
	 */
	private String sex = "";
	private String birthday = "";
	/**
	 * Each region and the college is stored as a pair of id and name fields. The setters change
	 * one field at a time, so a pair can fall out of step.
	 */
	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";
	private String collegeId = "";
	private String collegeName = "";
	private String spaceImgUrl = "";
	/**
	 * The seven counters are strings: a count such as "12" must be parsed before use, and the
	 * caller has to handle an empty or null value.
	 */
	private String albumCount = "";
	private String subscribeCount = "";
	private String friendCount = "";
	private String followerCount = "";
	/**
	 * None of the counters is derived from another or updated when another changes; each holds
	 * only what was set or parcelled.
	 */
	private String subtopicCount = "";
	private String collectionCount = "";
	private String dynamicCount = "";

	/**
	 * CREATOR first builds an empty UserInfo, so any field without a matching read would keep its
	 * empty default.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

		@Override
		public UserInfo createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			UserInfo getResult = new UserInfo();
			// There are twenty-one reads, one per field, in the same order as writeToParcel. If
			// the first read were dropped, id's value would land in userId and every later field
			// would shift by one.
			getResult.setId(source.readString());
			getResult.setUserId(source.readString());
			getResult.setNickName(source.readString());
			getResult.setHeadUrl(source.readString());
			getResult.setSignature(source.readString());
			getResult.setSex(source.readString());
			getResult.setBirthday(source.readString());
			getResult.setProvinceId(source.readString());
			getResult.setProvinceName(source.readString());
			getResult.setCityId(source.readString());
			getResult.setCityName(source.readString());
			getResult.setCollegeId(source.readString());
			getResult.setCollegeName(source.readString());
			getResult.setSpaceImgUrl(source.readString());
			getResult.setAlbumCount(source.readString());
			getResult.setSubscribeCount(source.readString());
			getResult.setFriendCount(source.readString());
			getResult.setFollowerCount(source.readString());
			getResult.setSubtopicCount(source.readString());
			getResult.setCollectionCount(source.readString());
			getResult.setDynamicCount(source.readString());
			return getResult;
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(headUrl);
		dest.writeString(signature);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(provinceId);
		dest.writeString(provinceName);
		dest.writeString(cityId);
		dest.writeString(cityName);
		dest.writeString(collegeId);
		dest.writeString(collegeName);
		dest.writeString(spaceImgUrl);
		// The counters are written last, from albumCount to dynamicCount, as strings and not as
		// ints.
		dest.writeString(albumCount);
		dest.writeString(subscribeCount);
		dest.writeString(friendCount);
		dest.writeString(followerCount);
		dest.writeString(subtopicCount);
		dest.writeString(collectionCount);
		dest.writeString(dynamicCount);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(String collegeId) {
		this.collegeId = collegeId;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}

	public String getSpaceImgUrl() {
		return spaceImgUrl;
	}

	public void setSpaceImgUrl(String spaceImgUrl) {
		this.spaceImgUrl = spaceImgUrl;
	}

	public String getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(String albumCount) {
		this.albumCount = albumCount;
	}

	public String getSubscribeCount() {
		return subscribeCount;
	}

	public void setSubscribeCount(String subscribeCount) {
		this.subscribeCount = subscribeCount;
	}

	public String getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(String friendCount) {
		this.friendCount = friendCount;
	}

	public String getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(String followerCount) {
		this.followerCount = followerCount;
	}

	public String getSubtopicCount() {
		return subtopicCount;
	}

	public void setSubtopicCount(String subtopicCount) {
		this.subtopicCount = subtopicCount;
	}

	public String getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(String dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	// The older screens (MeActivity, SpaceActivity) read the same values under lower-case names.
	// They are read-only aliases and not JSON properties of their own.

	@JSONField(serialize = false)
	public String getNickname() {
		// Returns the field itself, so this alias and getNickName always agree.
		return nickName;
	}

	/**
	 * Like the other aliases, this one has no setter, so headUrl can only be changed through
	 * setHeadUrl.
	 */
	@JSONField(serialize = false)
	public String getHeadurl() {
		return headUrl;
	}

	@JSONField(serialize = false)
	public String getSpaceimgurl() {
		return spaceImgUrl;
	}

	@JSONField(serialize = false)
	public String getAlbumcount() {
		return albumCount;
	}

	@JSONField(serialize = false)
	public String getSubscribecount() {
		return subscribeCount;
	}

	@JSONField(serialize = false)
	public String getFriendcount() {
		return friendCount;
	}

	@JSONField(serialize = false)
	public String getFollowercount() {
		// Each counter alias returns the same string as its camel-case getter, including an empty
		// or null value.
		return followerCount;
	}

	@JSONField(serialize = false)
	public String getSubtopiccount() {
		return subtopicCount;
	}

	@JSONField(serialize = false)
	public String getCollectioncount() {
		return collectionCount;
	}

	@JSONField(serialize = false)
	public String getCollegeid() {
		// Only collegeId has a lower-case alias; collegeName has none.
		return collegeId;
	}
}
