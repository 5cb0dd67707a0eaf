/*
 * Packages settings and offer data from one response: nested lists of SettingsBean under
 * "settings", an optional PromoCodeBean, a list of PackDetailBean plus a single premium pack, and
 * a paid_status string.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SettingListBean extends BaseBean {
	@Expose
	@SerializedName("settings")
	private List<List<SettingsBean>> settings = new ArrayList<List<SettingsBean>>();
	@Expose
	@SerializedName("promo_details")
	private PromoCodeBean promoDetails;

	@Expose
	@SerializedName("pack_details")
	private ArrayList<PackDetailBean> packDetails = new ArrayList<PackDetailBean>();

	@Expose
	@SerializedName("premium_pack_details")
	private PackDetailBean premiumPack;

	private String paid_status;

	public PackDetailBean getPremiumPack() {
		return premiumPack;
	}

	public void setPremiumPack(PackDetailBean premiumPack) {
		this.premiumPack = premiumPack;
	}

	public ArrayList<PackDetailBean> getPackDetails() {
		return packDetails;
	}

	public void setPackDetails(ArrayList<PackDetailBean> packDetails) {
		this.packDetails = packDetails;
	}

	public List<List<SettingsBean>> getSettings() {
		return settings;
	}

	public void setSettings(List<List<SettingsBean>> settings) {
		this.settings = settings;
	}

	public PromoCodeBean getPromoDetails() {
		return promoDetails;
	}

	public void setPromoDetails(PromoCodeBean promoDetails) {
		this.promoDetails = promoDetails;
	}

	public String getPaid_status() {
		return paid_status;
	}

	public void setPaid_status(String paid_status) {
		this.paid_status = paid_status;
	}

}
