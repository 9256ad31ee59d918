package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메뉴 리스트 모델
 */
@SuppressWarnings("serial")
public class ResponseMenuList implements Serializable {
	private transient JSONArray catList;			// 메뉴 카테고리 정보
	private transient JSONArray menuList;			// 메뉴 정보

	private ArrayList<ResponseMenuCatInfo> arrCat;
	private ArrayList<ResponseMenuInfo> arrMenu;

	/////////////////////////////////////////////////////////////////////////////////////////
// getter and setter
	public ArrayList<ResponseMenuCatInfo> getArrCat() {
		return arrCat;
	}

	public ArrayList<ResponseMenuInfo> getArrMenu() {
		return arrMenu;
	}

	public JSONArray getCatList() {
		return catList;
	}

	public JSONArray getMenuList() {
		return menuList;
	}

	public void setArrCat(ArrayList<ResponseMenuCatInfo> arrCat) {
		this.arrCat = arrCat;
	}

	public void setArrMenu(ArrayList<ResponseMenuInfo> arrMenu) {
		this.arrMenu = arrMenu;
	}

	public void setCatList(JSONArray catList) {
		this.catList = catList;
	}

	public void setMenuList(JSONArray menuList) {
		this.menuList = menuList;
	}

	/**
	 * JSONObject를 파싱해서 객체 담기
	 * @param jsonObject
	 */
	public ResponseMenuList(JSONObject jsonObject) {
		try {
			this.catList = jsonObject.has("catList") ? jsonObject.getJSONArray("catList") : new JSONArray(); // 메뉴 카테고리리스트
			this.menuList = jsonObject.has("menuList") ? jsonObject.getJSONArray("menuList") : new JSONArray(); // 메뉴리스트

			// 메뉴 카테고리 정보 가공
			this.arrCat = new ArrayList<ResponseMenuCatInfo>();
			for (int nCnt=0; nCnt < catList.length(); nCnt++) {
				// A non-object element is skipped so the rest of the list is still parsed.
				if (catList.optJSONObject(nCnt) == null) continue;
				this.arrCat.add(new ResponseMenuCatInfo(catList.getJSONObject(nCnt), false));
			}
			// 메뉴정보 가공
			this.arrMenu = new ArrayList<ResponseMenuInfo>();
			for (int nCnt=0; nCnt < menuList.length(); nCnt++) {
				// Menus are always parsed in the camel-case layout. Errors inside a menu are
				// caught by ResponseMenuInfo, and a non-object element is skipped.
				if (menuList.optJSONObject(nCnt) == null) continue;
				this.arrMenu.add(new ResponseMenuInfo(menuList.getJSONObject(nCnt), false));
			}
		} catch (JSONException jsone) {
			jsone.getMessage();
			int defaultValue = AppConstants.DEFAULT_INT;
		}
	}
}
