/*
 * Holds an in-memory list of company check-in locations, each with a radius, a distance and
 * feature text, built one entry at a time by addCompanyLatLng. Callers read the list through a
 * copy, so changing the returned list does not alter the stored one, though the CompanyInfo
 * objects inside are shared.
 */
package com.galvonex.checkin.data;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.domain.KDLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckInCircleConfig {

	public static final class CompanyLocation implements Serializable {
		/**
		 * 公司纬度
		 */
		public double lat = 0;
		/**
		 * 公司经度
		 */
		public double lon = 0;

		/**
		 * 公司定位范围
		 */
		public double radius = 100;
	}

	public static final class CompanyInfo implements Serializable {
		/**
		 * These defaults apply only to instances created outside addCompanyLatLng, which
		 * overwrites radius, distance and feature.
		 */
		public double companyRadius = 100.0;

		double companyDistance = 30.0;
		/**
		 * 公司的特征信息
		 */
		public String companyFeature = "";
		/**
		 * 公司经纬度
		 */
		public KDLocation companyLatLng = new KDLocation();
	}

	private List<CheckInCircleConfig.CompanyInfo> mCompanyLatInfoList = new ArrayList<CheckInCircleConfig.CompanyInfo>();

	public void addCompanyLatLng(LatLng latlng, double companyRadius,
			double companyDistance, String companyFeature) {
		CheckInCircleConfig.CompanyInfo companyInfo = new CheckInCircleConfig.CompanyInfo();
		// Coordinates are copied from the map LatLng into the KDLocation, so latlng must not be
		// null.
		if (companyInfo.companyLatLng != null) {
			companyInfo.companyLatLng.setLatitude(latlng.latitude);
			companyInfo.companyLatLng.setLongitude(latlng.longitude);
		}
		companyInfo.companyRadius = companyRadius;
		companyInfo.companyDistance = companyDistance;
		companyInfo.companyFeature = companyFeature;

		mCompanyLatInfoList.add(companyInfo);
	}

	public void clearCompanyInfoList() {
		mCompanyLatInfoList.clear();
	}

	public List<CompanyInfo> getCompanyLatLngList() {
		return new ArrayList<CompanyInfo>(mCompanyLatInfoList);
	}

	public boolean hasCompanyInfo() {
		return mCompanyLatInfoList.size() > 0;
	}

}
