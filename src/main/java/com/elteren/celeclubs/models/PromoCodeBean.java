/*
 * Describes one promo code offer, its discount and the pack price, built from JSON through Gson
 * annotations and passed between Android components as a Parcelable. All ten values are strings,
 * so discount and price arithmetic, and expiry checks, happen in callers that must allow for null.
 * writeToParcel and the Parcel constructor share one field sequence that ends with packPrice, even
 * though packPrice is declared first, so declaration order says nothing about parcel order.
 */
package com.elteren.celeclubs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCodeBean extends BaseBean implements Parcelable {

	/**
	 * Starts with every field null; values then come from deserialization or the setters.
	 */
	public PromoCodeBean() {

	}

	@Expose
	@SerializedName("pack_price")
	private String packPrice;

	public String getPackPrice() {
		return packPrice;
	}

	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}

	@Expose
	@SerializedName("promo_id")
	private String promoId;
	@Expose
	@SerializedName("promo_title")
	private String promoTitle;
	@Expose
	@SerializedName("promo_benefits")
	private String promoBenefits;
	@Expose
	@SerializedName("promo_info")
	private String promoInfo;
	@Expose
	@SerializedName("promo_discount")
	private String promoDiscount;
	@Expose
	@SerializedName("promo_type")
	private String promoType;
	@Expose
	@SerializedName("promo_code")
	private String promoCode;
	@Expose
	@SerializedName("expiry_date")
	private String expiryDate;

	/**
	 * discountedPrice and packPrice arrive as separate strings, and nothing here derives either
	 * one from promoDiscount, so the three can disagree if the response sends them that way.
	 */
	@Expose
	@SerializedName("discounted_price")
	private String discountedPrice;

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public String getPromoTitle() {
		return promoTitle;
	}

	public void setPromoTitle(String promoTitle) {
		this.promoTitle = promoTitle;
	}

	public String getPromoBenefits() {
		return promoBenefits;
	}

	public void setPromoBenefits(String promoBenefits) {
		this.promoBenefits = promoBenefits;
	}

	public String getPromoInfo() {
		return promoInfo;
	}

	public void setPromoInfo(String promoInfo) {
		this.promoInfo = promoInfo;
	}

	public String getPromoDiscount() {
		return promoDiscount;
	}

	public void setPromoDiscount(String promoDiscount) {
		this.promoDiscount = promoDiscount;
	}

	public String getPromoType() {
		return promoType;
	}

	public void setPromoType(String promoType) {
		this.promoType = promoType;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(String discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	/**
	 * Reads the ten strings back in writeToParcel's order, ending with packPrice; moving any line
	 * breaks the round trip by shifting every later value.
	 */
	public PromoCodeBean(Parcel in) {
		promoId = in.readString();
		promoTitle = in.readString();
		promoBenefits = in.readString();
		promoInfo = in.readString();
		promoDiscount = in.readString();
		promoType = in.readString();
		promoCode = in.readString();
		expiryDate = in.readString();
		discountedPrice = in.readString();
		packPrice = in.readString();

	}

	public static final Creator<PromoCodeBean> CREATOR = new Creator<PromoCodeBean>() {
		@Override
		public PromoCodeBean createFromParcel(Parcel in) {
			return new PromoCodeBean(in);
		}

		@Override
		public PromoCodeBean[] newArray(int size) {
			return new PromoCodeBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with the Parcel constructor; describeContents returns 0 because only
	 * strings are written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(promoId);
		dest.writeString(promoTitle);
		dest.writeString(promoBenefits);
		dest.writeString(promoInfo);
		dest.writeString(promoDiscount);
		dest.writeString(promoType);
		dest.writeString(promoCode);
		dest.writeString(expiryDate);
		dest.writeString(discountedPrice);
		dest.writeString(packPrice);

	}

}
