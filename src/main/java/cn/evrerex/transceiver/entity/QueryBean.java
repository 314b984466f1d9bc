/*
 * Holds the five text fields of an order query reply and carries them through Android Parcels.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order through the setters, so the two lists must change together.
 */
package cn.evrerex.transceiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the order query of NetUtils. orderTime is the order time in epoch milliseconds.
 */
public class QueryBean implements Parcelable {
	/**
	 * Every field starts as an empty string. A setter, or a parcel that carried null, can still
	 * leave a field null, because writeString and readString pass null through unchanged.
	 */
	private String orderId = "";
	private String orderCode = "";
	private String orderTime = "";
	private String resultCode = "";
	private String resultMsg = "";

	public static final Parcelable.Creator<QueryBean> CREATOR = new Parcelable.Creator<QueryBean>() {

		@Override
		public QueryBean createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes.
			QueryBean getResult = new QueryBean();
			getResult.setOrderId(source.readString());
			getResult.setOrderCode(source.readString());
			getResult.setOrderTime(source.readString());
			getResult.setResultCode(source.readString());
			getResult.setResultMsg(source.readString());
			return getResult;
		}

		@Override
		public QueryBean[] newArray(int size) {
			// The platform uses this to size arrays of parcelled beans; every slot of the new
			// array starts as null.
			return new QueryBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(orderCode);
		dest.writeString(orderTime);
		dest.writeString(resultCode);
		dest.writeString(resultMsg);
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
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
}
