/*
 * Carries the three strings of an order reply (result code, message and order id) and parcels them
 * in that order. createFromParcel reads them back in the same order through the setters.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the order request of NetUtils: resultCode "10000" = ok, resultMsg and orderId.
 */
public class NetBean implements Parcelable {
	/**
	 * Defaults to "", which is not "10000", so a bean never filled from a reply does not carry the
	 * success code.
	 */
	private String resultCode = "";
	private String resultMsg = "";
	/**
	 * Also defaults to "", so code reading it after a failed reply gets empty text rather than
	 * null, unless a null was set.
	 */
	private String orderId = "";

	public static final Parcelable.Creator<NetBean> CREATOR = new Parcelable.Creator<NetBean>() {

		@Override
		public NetBean createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			NetBean getResult = new NetBean();
			getResult.setResultCode(source.readString());
			getResult.setResultMsg(source.readString());
			getResult.setOrderId(source.readString());
			return getResult;
		}

		@Override
		public NetBean[] newArray(int size) {
			return new NetBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultCode);
		dest.writeString(resultMsg);
		dest.writeString(orderId);
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
