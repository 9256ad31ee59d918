/*
 * Builds one menu item from a server JSON object in one of two key layouts, selected by a flag,
 * and can turn that item into a cart entry. For the camel-case layout, the constructor also builds
 * companion menus by calling itself on each nested object, turns the region strings into CodeInfo
 * entries, and fills four filter lists; infoListToString joins name arrays into single strings. If
 * a JSONException occurs, the constructor stops at the failing key: fields set before it keep
 * their values and the rest keep their defaults. convertToCartInfo reads the parsed fields back
 * through the getters and replaces blank or "R" flag values with "N".
 */
package com.order.kyochonchicken.model.kyochon;

import com.order.kyochonchicken.model.CartInfo;
import com.order.kyochonchicken.model.CodeInfo;
import com.order.kyochonchicken.model.search.ItemSearchCategory;

import app.prefs.AppConstants;
import app.prefs.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메뉴 정보 모델
 */
@SuppressWarnings("serial")
public class ResponseMenuInfo implements Serializable {
	/**
	 * Category code; the parser sets it to 0 when the key is missing, and convertToCartInfo sends
	 * it to the cart as a decimal string.
	 */
	private long catCd;					// 상위카테고리코드
	private String itemCd;				// 메뉴코드
	private String itemNm;				// 메뉴명
	private String itemNmEng;			// 메뉴명(영문)
	/**
	 * The price is kept as a string; convertToCartInfo parses it as an int and treats a blank
	 * value as 0.
	 */
	private String itemPrc;				// 메뉴가격
	private String itemDcRate;			// 할인율
	private String itemDc;				// 할인가격
	private String itemVatSp;			// 메뉴부가세
	private String itemVatRate;			// 메뉴부가세율
	/**
	 * Passed to the cart unchanged, except that a blank value or "R" (any case) becomes "N".
	 */
	private String itemChickenYn;       // 치킨여부
	/**
	 * Starts at 1, and the parser never changes it, so a freshly parsed item goes to the cart with
	 * a count of 1 unless setOrderCnt is called first.
	 */
	private int orderCnt = 1;           // 주문수량
	/**
	 * Neither parser branch touches this flag; only setChecked changes it.
	 */
	private boolean isChecked = false;	// 선택 여부
	private boolean isSoldout = false;	// 품절상품여부
	/**
	 * Filled only from the nested responseMenuCatInfo object, never from a top-level key.
	 */
	private boolean isOnlyPos = false;	// POS 전용 주문 여부
	private boolean isSet = false;		// 메뉴-세트여부

	private String itemInfo;			// 메뉴설명
	private String itemOrigin;          // 메뉴 원산지 정보
	/**
	 * Starts true and is not changed by either parser branch; only setMainMenu changes it.
	 */
	private boolean isMainMenu = true;  // 메인메뉴여부
	private String itemBurgerYn;        // 버거여부
	private String imgUrl;              // 이미지URL
	private String detailImgUrl;        // 상세이미지URL
	/**
	 * Holds the categoryNm values of materialList joined with ", ", not the raw array.
	 */
	private String itemMaterial;        // 식재료 and 원료명
	private String itemComponents;      // 영양성분
	private String itemCookTime;        // 조리시간
	/**
	 * True only when itemUseYn is exactly "Y"; a missing key or any other value gives false.
	 */
	private boolean isNutritionUsed;    // 영양성분 사용 여부
	private String nutritionTitle;      // 영양성분 정보 타이틀
	private String itemAlergyInfo;      // 알러지 정보
	private String gramUnit;            // 1회제공량
	private String itemKCal;            // kcal
	private String itemFat;             // 지방
	private String itemProtein;         // 단백질
	private String itemSalt;            // 나트륨
	private String itemCarbohydrate;    // 탄수화물
	private String itemWeightBeforeCook; // 조리전중량
	private boolean isNew;              // 신메뉴-new icon yn
	private boolean isBest;             // 베스트-best icon yn
	private boolean hasEvent;           // 이벤트 정보 유무
	/**
	 * True only when saleChannelType equals "H".
	 */
	private boolean isForHall;          // 매장주문여부
	/**
	 * True only when saleStoreType equals "A".
	 */
	private boolean isForAllStore;      // 전체가맹점 주문가능 여부
	/**
	 * Items here are built with the same camel-case parsing as this one. The list stays null in
	 * the old layout, or when parsing fails before the list is created.
	 */
	private ArrayList<ResponseMenuInfo> arrMenuWith; // 함께 주문 메뉴

	/**
	 * Each entry is a CodeInfo whose two constructor arguments are the same region string.
	 */
	private ArrayList<CodeInfo> arrSido;// 시/도정보
	private boolean isAlcohol = false;	// 주류여부
	private boolean isAlcoholSet = false;	// 주류 alcoholSetYn


	/**
	 * These four filter lists stay null in the old layout; otherwise each entry takes its name
	 * from filterNm and its id from idx.
	 */
	private ArrayList<ItemSearchCategory> arrFilterMenu;// 필터정보 - 메뉴
	private ArrayList<ItemSearchCategory> arrFilterAllergy;// 필터정보 - 알러지
	private ArrayList<ItemSearchCategory> arrFilterPart;// 필터정보 - 부위
	private ArrayList<ItemSearchCategory> arrFilterTaste;// 필터정보 - 맛
	/////////////////////////////////////////////////////////////////////////////////////////
// getter and setter
	public ArrayList<ItemSearchCategory> getArrFilterAllergy() {
		// Like the other list getters, this returns the field itself, so changes a caller makes to
		// the list also appear in this object.
		return arrFilterAllergy;
	}

	public ArrayList<ItemSearchCategory> getArrFilterMenu() {
		return arrFilterMenu;
	}

	public ArrayList<ItemSearchCategory> getArrFilterPart() {
		return arrFilterPart;
	}

	public ArrayList<ItemSearchCategory> getArrFilterTaste() {
		return arrFilterTaste;
	}

	public ArrayList<ResponseMenuInfo> getArrMenuWith() {
		return arrMenuWith;
	}

	public ArrayList<CodeInfo> getArrSido() {
		return arrSido;
	}

	public long getCatCd() {
		return catCd;
	}

	public String getDetailImgUrl() {
		return detailImgUrl;
	}

	public String getGramUnit() {
		return gramUnit;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getItemAlergyInfo() {
		return itemAlergyInfo;
	}

	public String getItemBurgerYn() {
		return itemBurgerYn;
	}

	public String getItemCarbohydrate() {
		return itemCarbohydrate;
	}

	public String getItemCd() {
		return itemCd;
	}

	public String getItemChickenYn() {
		return itemChickenYn;
	}

	public String getItemComponents() {
		return itemComponents;
	}

	public String getItemCookTime() {
		return itemCookTime;
	}

	public String getItemDc() {
		return itemDc;
	}

	public String getItemDcRate() {
		return itemDcRate;
	}

	public String getItemFat() {
		return itemFat;
	}

	public String getItemInfo() {
		return itemInfo;
	}

	public String getItemKCal() {
		return itemKCal;
	}

	public String getItemMaterial() {
		return itemMaterial;
	}

	public String getItemNm() {
		return itemNm;
	}

	public String getItemNmEng() {
		return itemNmEng;
	}

	public String getItemOrigin() {
		return itemOrigin;
	}

	public String getItemPrc() {
		return itemPrc;
	}

	public String getItemProtein() {
		return itemProtein;
	}

	public String getItemSalt() {
		return itemSalt;
	}

	public String getItemVatRate() {
		return itemVatRate;
	}

	public String getItemVatSp() {
		return itemVatSp;
	}

	public String getItemWeightBeforeCook() {
		return itemWeightBeforeCook;
	}

	public String getNutritionTitle() {
		return nutritionTitle;
	}

	public int getOrderCnt() {
		return orderCnt;
	}

	public boolean isAlcohol() {
		return isAlcohol;
	}

	public boolean isBest() {
		return isBest;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isForAllStore() {
		return isForAllStore;
	}

	public boolean isForHall() {
		return isForHall;
	}

	public boolean isHasEvent() {
		return hasEvent;
	}

	public boolean isMainMenu() {
		return isMainMenu;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isNutritionUsed() {
		return isNutritionUsed;
	}

	public boolean isOnlyPos() {
		return isOnlyPos;
	}

	public boolean isSet() {
		return isSet;
	}

	public boolean isSoldout() {
		return isSoldout;
	}

	public void setAlcohol(boolean isAlcohol) {
		this.isAlcohol = isAlcohol;
	}

	public void setArrMenuWith(ArrayList<ResponseMenuInfo> arrMenuWith) {
		this.arrMenuWith = arrMenuWith;
	}

	public void setArrSido(ArrayList<CodeInfo> arrSido) {
		this.arrSido = arrSido;
	}

	public void setBest(boolean isBest) {
		this.isBest = isBest;
	}

	public void setCatCd(long catCd) {
		this.catCd = catCd;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setDetailImgUrl(String detailImgUrl) {
		this.detailImgUrl = detailImgUrl;
	}

	public void setForAllStore(boolean isForAllStore) {
		this.isForAllStore = isForAllStore;
	}

	public void setForHall(boolean isForHall) {
		this.isForHall = isForHall;
	}

	public void setGramUnit(String gramUnit) {
		this.gramUnit = gramUnit;
	}

	public void setHasEvent(boolean hasEvent) {
		this.hasEvent = hasEvent;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setItemAlergyInfo(String itemAlergyInfo) {
		this.itemAlergyInfo = itemAlergyInfo;
	}

	public void setItemBurgerYn(String itemBurgerYn) {
		this.itemBurgerYn = itemBurgerYn;
	}

	public void setItemCarbohydrate(String itemCarbohydrate) {
		this.itemCarbohydrate = itemCarbohydrate;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public void setItemChickenYn(String itemChickenYn) {
		this.itemChickenYn = itemChickenYn;
	}

	public void setItemComponents(String itemComponents) {
		this.itemComponents = itemComponents;
	}

	public void setItemCookTime(String itemCookTime) {
		this.itemCookTime = itemCookTime;
	}

	public void setItemDc(String itemDc) {
		this.itemDc = itemDc;
	}

	public void setItemDcRate(String itemDcRate) {
		this.itemDcRate = itemDcRate;
	}

	public void setItemFat(String itemFat) {
		this.itemFat = itemFat;
	}

	public void setItemInfo(String itemInfo) {
		this.itemInfo = itemInfo;
	}

	public void setItemKCal(String itemKCal) {
		this.itemKCal = itemKCal;
	}

	public void setItemMaterial(String itemMaterial) {
		this.itemMaterial = itemMaterial;
	}

	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}

	public void setItemNmEng(String itemNmEng) {
		this.itemNmEng = itemNmEng;
	}

	public void setItemOrigin(String itemOrigin) {
		this.itemOrigin = itemOrigin;
	}

	public void setItemPrc(String itemPrc) {
		this.itemPrc = itemPrc;
	}

	public void setItemProtein(String itemProtein) {
		this.itemProtein = itemProtein;
	}

	public void setItemSalt(String itemSalt) {
		this.itemSalt = itemSalt;
	}

	public void setItemVatRate(String itemVatRate) {
		this.itemVatRate = itemVatRate;
	}

	public void setItemVatSp(String itemVatSp) {
		this.itemVatSp = itemVatSp;
	}

	public void setItemWeightBeforeCook(String itemWeightBeforeCook) {
		this.itemWeightBeforeCook = itemWeightBeforeCook;
	}

	public void setMainMenu(boolean isMainMenu) {
		this.isMainMenu = isMainMenu;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setNutritionTitle(String nutritionTitle) {
		this.nutritionTitle = nutritionTitle;
	}

	public void setNutritionUsed(boolean isNutritionUsed) {
		this.isNutritionUsed = isNutritionUsed;
	}

	public void setOnlyPos(boolean isOnlyPos) {
		this.isOnlyPos = isOnlyPos;
	}

	public void setOrderCnt(int orderCnt) {
		this.orderCnt = orderCnt;
	}

	public void setSet(boolean isSet) {
		this.isSet = isSet;
	}

	public void setSoldout(boolean isSoldout) {
		this.isSoldout = isSoldout;
	}

	public boolean isAlcoholSet() {
		return isAlcoholSet;
	}

	public void setAlcoholSet(boolean alcoholSet) {
		isAlcoholSet = alcoholSet;
	}

	/**
	 * 생성자
	 */
	public ResponseMenuInfo() { }



	/**
	 * JSONObject를 파싱해서 객체 담기
	 *
	 * 두 가지 JSON 구조를 파싱함
	 * (1) isOld == true : 기존 메뉴리스트 (대문자 키)
	 * (2) isOld == false : 메뉴리스트 (카멜 표기 키)
	 *
	 * @param object
	 * @param isOld
	 */
	public ResponseMenuInfo(JSONObject object, boolean isOld) {
		String dummy = object.toString();
		int IntegerValue = AppConstants.DEFAULT_INT;
		try {
			// An empty string is the fallback for a missing key, so string fields assigned before
			// any failure are empty rather than null.
			String StringValue = "";
			long LongValue = 0L;
			// The old layout uses uppercase keys and fills only the ten fields below. Every other
			// field keeps its declared default: null strings and lists, false flags, isMainMenu
			// true, orderCnt 1.
			if(isOld) { // 기존 메뉴리스트
				// The code is read as a string and then parsed. A non-numeric value throws
				// NumberFormatException, which is not a JSONException, so it is not caught below
				// and propagates out of the constructor.
				this.catCd = object.has("ITEM_DEPT_CD") ? Long.parseLong(object.getString("ITEM_DEPT_CD")) : LongValue; // 상위카테고리(이하 카테고리) 코드
				this.itemCd = object.has("ITEM_CD") ? object.getString("ITEM_CD") : StringValue; // 메뉴코드
				this.itemNm = object.has("ITEM_NM") ? object.getString("ITEM_NM") : StringValue; // 메뉴명
				this.itemNmEng = object.has("ITEM_NM_ENG") ? object.getString("ITEM_NM_ENG") : StringValue; // 메뉴명(영문)
				this.itemPrc = object.has("ITEM_PRC") ? object.getString("ITEM_PRC") : StringValue; // 메뉴가격
				this.itemDcRate = object.has("ITEM_DC_RATE") ? object.getString("ITEM_DC_RATE") : StringValue; // 할인율
				this.itemDc = object.has("ITEM_DC") ? object.getString("ITEM_DC") : StringValue; // 할인가격
				this.itemVatSp = object.has("ITEM_VAT_SP") ? object.getString("ITEM_VAT_SP") : StringValue; // 메뉴부가세
				this.itemVatRate = object.has("ITEM_VAT_RATE") ? object.getString("ITEM_VAT_RATE") : StringValue; // 메뉴부가세율
				this.itemChickenYn = object.has("ITEM_CHICKEN_YN") ? object.getString("ITEM_CHICKEN_YN") : StringValue; // 치킨여부
			}
			else { // 메뉴리스트
				// Here the category code is read with getLong instead of being parsed from a
				// string as in the old layout.
				this.catCd = object.has("menuCategoryIdx") ? object.getLong("menuCategoryIdx") : LongValue; // 카테고리 코드
				this.itemCd = object.has("menuCode") ? object.getString("menuCode") : StringValue; // 메뉴코드
				this.itemNm = object.has("menuNm") ? object.getString("menuNm") : StringValue; // 메뉴명
				this.itemInfo = object.has("menuComment") ? object.getString("menuComment") : StringValue; // 메뉴설명
				this.itemOrigin = AppUtils.hasValue(object, "origin") ? object.getString("origin") : StringValue; // 원산지정보
				this.itemPrc = object.has("price") ? object.getString("price") : StringValue; // 메뉴가격
				this.itemChickenYn = object.has("itemChickenYn") ? object.getString("itemChickenYn") : StringValue; // 치킨여부
				this.itemBurgerYn = object.has("itemBurgerYn") ? object.getString("itemBurgerYn") : StringValue; // 버거여부
				// The list image URL comes from imgListInfo, and the detail image URL on the next
				// line comes from imgDetailInfo.
				this.imgUrl = object.has("imgListInfo") ? object.getString("imgListInfo") : StringValue; // 이미지URL
				this.detailImgUrl = object.has("imgDetailInfo") ? object.getString("imgDetailInfo") : StringValue; // 상세이미지URL
				// The array holds objects, and only their categoryNm values are kept. For example,
				// [{"categoryNm":"Wheat"},{"categoryNm":"Soy"}] becomes "Wheat, Soy".
				this.itemMaterial = AppUtils.hasValue(object, "materialList") ? infoListToString(object.getJSONArray("materialList")) : StringValue; // 식재료 and 원료명
				this.itemComponents = AppUtils.hasValue(object, "componetList") ? infoListToString(object.getJSONArray("componetList")) : StringValue; // 영양성분
				this.itemCookTime = object.has("cookingTime") ? object.getString("cookingTime") : StringValue; // 조리시간
				// The Y/N flags in this block compare case-sensitively with equals, so "y" gives
				// false; the onlyPosYn check further down is the only one that ignores case.
				this.isNutritionUsed = object.has("itemUseYn") && "Y".equals(object.getString("itemUseYn")); // 영양성분 사용 여부
				this.nutritionTitle = AppUtils.hasValue(object, "itemNotice") ? object.getString("itemNotice") : StringValue; // 영양성분 정보 타이틀
				this.itemAlergyInfo = AppUtils.hasValue(object, "alergyInfoList") ? infoListToString(object.getJSONArray("alergyInfoList")) : StringValue; // 알러지 정보
				this.gramUnit = AppUtils.hasValue(object, "itemStandard") ? object.getString("itemStandard") : StringValue; // 1회제공량
				this.itemKCal = AppUtils.hasValue(object, "itemKcal") ? object.getString("itemKcal") : StringValue; // kcal
				this.itemFat = AppUtils.hasValue(object, "itemFat") ? object.getString("itemFat") : StringValue; // 지방
				this.itemProtein = AppUtils.hasValue(object, "itemProtein") ? object.getString("itemProtein") : StringValue; // 단백질
				this.itemCarbohydrate = AppUtils.hasValue(object, "itemCarbohydrate") ? object.getString("itemCarbohydrate") : StringValue; // 탄수화물
				this.itemSalt = AppUtils.hasValue(object, "itemSalt") ? object.getString("itemSalt") : StringValue; // 나트륨
				this.itemWeightBeforeCook = AppUtils.hasValue(object, "itemWeight") ? object.getString("itemWeight") : StringValue; // 조리전중량
				this.isNew = object.has("newYn") && "Y".equals(object.getString("newYn")); // 신메뉴-new icon yn
				this.isBest = object.has("bestYn") && "Y".equals(object.getString("bestYn")); // 베스트-best icon yn
				this.hasEvent = object.has("eventYn") && "Y".equals(object.getString("eventYn")); // 이벤트 정보 유무
				// Channel and store scope are encoded as single letters, not Y/N. Any value other
				// than "H", or other than "A" on the next line, gives false.
				this.isForHall = object.has("saleChannelType") && "H".equals(object.getString("saleChannelType")); // 매장주문여부
				this.isForAllStore = object.has("saleStoreType") && "A".equals(object.getString("saleStoreType")); // 전체가맹점 주문가능 여부
				this.isSoldout = object.has("soldOutYn") && "Y".equals(object.getString("soldOutYn")); // 품절여부
				this.isSet = object.has("setYn") && "Y".equals(object.getString("setYn")); // 메뉴-세트여부
				this.isAlcohol = AppUtils.hasValue(object, "itemAlcoholYn") && "Y".equals(object.getString("itemAlcoholYn")); // 주류여부
				this.isAlcoholSet = AppUtils.hasValue(object, "alcoholSetYn") && "Y".equals(object.getString("alcoholSetYn"));
				// An absent list becomes an empty JSONArray, so the loops below run zero times
				// instead of failing.
				JSONArray arrSide = AppUtils.hasValue(object, "withMenuList") ? object.getJSONArray("withMenuList") : new JSONArray(); // 함께 주문 메뉴

				JSONArray sidoList = AppUtils.hasValue(object, "sidoList") ? object.getJSONArray("sidoList") : new JSONArray(); // 시/도정보

				// isOnlyPos stays false when either the nested object or its onlyPosYn key is
				// absent. With equalsIgnoreCase, "y" and "Y" both set it.
				if(object.has("responseMenuCatInfo")) { // POS판매여부
					JSONObject catJsonObj = object.getJSONObject("responseMenuCatInfo");
					if(catJsonObj.has("onlyPosYn")) {
						this.isOnlyPos = "Y".equalsIgnoreCase(catJsonObj.getString("onlyPosYn"));
					}
				}

				// 함께 주문 메뉴 - 오브젝트 생성 처리
				this.arrMenuWith = new ArrayList<>();
				// Both lists are created before they are filled, so after this point they are
				// empty rather than null even when the server sends no entries.
				this.arrSido = new ArrayList<>();
				// Each companion menu is parsed with isOld set to false, so its own withMenuList
				// is expanded the same way, nesting as deep as the JSON does. A JSONException
				// inside a child is caught by the child's constructor, so the child is still added
				// with only part of its fields set.
				for (int nCnt = 0; nCnt < arrSide.length(); nCnt++) {
					arrMenuWith.add(new ResponseMenuInfo(arrSide.getJSONObject(nCnt), false));
				}
				// 시/도 정보
				for (int nCnt = 0; nCnt < sidoList.length(); nCnt++) {
					// Each sidoList element must be a string; it is used as both arguments of the
					// CodeInfo.
					String si = sidoList.getString(nCnt);
					this.arrSido.add(new CodeInfo(si, si));
				}

				// The four filter loops share one shape. Each element must be an object containing
				// filterNm and an integer idx; a missing key throws a JSONException that ends the
				// whole parse, and entries added before it stay in the list.
				this.arrFilterMenu = new ArrayList<>();
				JSONArray arrFilterMenu = AppUtils.hasValue(object, "menuFilterList") ? object.getJSONArray("menuFilterList") : new JSONArray();
				for(int i=0; i < arrFilterMenu.length(); i++){
					ItemSearchCategory itemSearchCategory = new ItemSearchCategory();
					itemSearchCategory.name = arrFilterMenu.getJSONObject(i).getString("filterNm");
					itemSearchCategory.id = arrFilterMenu.getJSONObject(i).getInt("idx");
					this.arrFilterMenu.add(itemSearchCategory);
				}
				this.arrFilterAllergy = new ArrayList<>();
				JSONArray arrFilterAllergy = AppUtils.hasValue(object, "alergyFilterList") ? object.getJSONArray("alergyFilterList") : new JSONArray();
				for(int i=0; i < arrFilterAllergy.length(); i++){
					ItemSearchCategory itemSearchCategory = new ItemSearchCategory();
					itemSearchCategory.name = arrFilterAllergy.getJSONObject(i).getString("filterNm");
					itemSearchCategory.id = arrFilterAllergy.getJSONObject(i).getInt("idx");
					this.arrFilterAllergy.add(itemSearchCategory);
				}
				this.arrFilterPart = new ArrayList<>();
				JSONArray arrFilterPart = AppUtils.hasValue(object, "partFilterList") ? object.getJSONArray("partFilterList") : new JSONArray();
				for(int i=0; i < arrFilterPart.length(); i++){
					ItemSearchCategory itemSearchCategory = new ItemSearchCategory();
					itemSearchCategory.name = arrFilterPart.getJSONObject(i).getString("filterNm");
					itemSearchCategory.id = arrFilterPart.getJSONObject(i).getInt("idx");
					this.arrFilterPart.add(itemSearchCategory);
				}
				this.arrFilterTaste = new ArrayList<>();
				JSONArray arrFilterTaste = AppUtils.hasValue(object, "tasteFilterList") ? object.getJSONArray("tasteFilterList") : new JSONArray();
				for(int i=0; i < arrFilterTaste.length(); i++){
					ItemSearchCategory itemSearchCategory = new ItemSearchCategory();
					itemSearchCategory.name = arrFilterTaste.getJSONObject(i).getString("filterNm");
					itemSearchCategory.id = arrFilterTaste.getJSONObject(i).getInt("idx");
					this.arrFilterTaste.add(itemSearchCategory);
				}
			}
		} catch (JSONException jsone) {
			// The message is read and then discarded, so a failed parse leaves no trace, and the
			// object keeps whatever had been assigned before the failing key.
			jsone.getMessage();
		}
	}


	/**
	 * Joins the categoryNm value of each object in the array into one comma-separated string; an
	 * empty array gives "".
	 */
	private String infoListToString(JSONArray array) {
		String infoList = "";
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				// The separator goes before every element except the first. For three names A, B,
				// C the result is "A, B, C", with no trailing comma.
				if (i > 0) {
					infoList += ", ";
				}
				infoList += jo.getString("categoryNm");
			}
		}
		catch (JSONException jsone) {
			// On a malformed element the stack trace is printed, and the names gathered so far are
			// still returned. For example, if the second element lacks categoryNm, only the first
			// name is returned.
			jsone.printStackTrace();
		}
		return infoList;
	}
	
	/**
	 * 메뉴 정보를 장바구니(CartInfo) 형태로 변환
	 */
	public CartInfo convertToCartInfo() {
		// Every value comes from the getters, so a subclass overriding a getter would change the
		// cart entry.
		CartInfo cartInfo = new CartInfo();
		// A category code that was missing from the JSON arrives here as 0 and is sent as "0".
		cartInfo.setCatCd(Long.toString(getCatCd()));
		cartInfo.setItemId(getItemCd());
		cartInfo.setItemNm(getItemNm());
		// The image URL is set only when AppUtils.isEmpty2 reports it non-empty; otherwise the
		// CartInfo keeps its own default.
		if (!AppUtils.isEmpty2(getImgUrl())) {
			cartInfo.setItemImgUrl(getImgUrl());
		}
		// A blank price (the default for a missing key) counts as 0, as in
		// AppUtils.formatPriceFromString.
		cartInfo.setItemAmt(Integer.parseInt(AppUtils.isEmpty2(getItemPrc()) ? "0" : getItemPrc()));
		// Carries the current order count, which is 1 unless setOrderCnt was called.
		cartInfo.setItemCnt(getOrderCnt());
		
		// 버거/치킨 여부
		cartInfo.setItemChickenYn((AppUtils.isEmpty2(getItemChickenYn()) || "R".equalsIgnoreCase(getItemChickenYn())) ? "N" : getItemChickenYn());
		// The burger flag has no "R" case: only a blank value becomes "N".
		cartInfo.setItemBurgerYn(AppUtils.isEmpty2(getItemBurgerYn()) ? "N" : getItemBurgerYn());
		// The sold-out, alcohol and alcohol-set flags are copied as parsed; all three are false in
		// the old layout, which never sets them.
		cartInfo.setSoldOut(isSoldout());
		cartInfo.setAlcohol(isAlcohol());
		cartInfo.setAlcoholSet(isAlcoholSet());
		return cartInfo;
	}
}
