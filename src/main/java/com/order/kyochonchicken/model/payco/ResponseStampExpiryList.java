/*
 * Parses a stamp-expiry response into the stamp id, the expiry count, the query date and a list of
 * StampingInfo entries built from stampingList. The inner StampingInfo class reads one entry's
 * sequence, expiry and registration values, and each defaults to "". Entries are converted only
 * when the first one has a stampId key. Otherwise the raw array is kept but the parsed list stays
 * empty.
 */
package com.order.kyochonchicken.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStampExpiryList implements Serializable {
    private Integer stampExpiryCount;
    private String stampId; //	스탬프 ID
    private String queryDate; //	상태 조회 일시
    /**
     * Marked transient, so it is null after deserialization, while arrStamp keeps the parsed
     * entries.
     */
    private transient JSONArray stampingList; //	소멸 예정 스탬핑 건 List
    private ArrayList<StampingInfo> arrStamp;


    public ResponseStampExpiryList(JSONObject object) {
        try {
            this.stampId = (object.has("stampId") ? object.getString("stampId") : "");
            this.stampExpiryCount = (object.has("stampExpiryCount") ? object.getInt("stampExpiryCount") : 0);

            this.queryDate = (object.has("queryDate") ? object.getString("queryDate") : "");
            this.stampingList = (object.has("stampingList") ? object.getJSONArray("stampingList") : new JSONArray());
            this.arrStamp = new ArrayList<>();

            if(this.stampingList.length() > 0) {
                // Only element 0 is checked for stampId. Three entries whose first lacks stampId
                // give an empty arrStamp, even though getStampingList().length() is 3. If the
                // first entry has the key, all three are converted whatever the others hold.
                if(this.stampingList.getJSONObject(0).has("stampId")) {
                    for (int i = 0; i < this.stampingList.length(); i++) {
                        this.arrStamp.add(new StampingInfo(this.stampingList.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }


    public ArrayList<StampingInfo> getArrStamp() {
        return this.arrStamp;
    }

    public String getQueryDate() {
        return this.queryDate;
    }

    public Integer getStampExpiryCount() {
        return stampExpiryCount;
    }

    public String getStampId() {
        return stampId;
    }

    public JSONArray getStampingList() {
        return this.stampingList;
    }

    public void setArrStamp(ArrayList<StampingInfo> arrStamp) {
        this.arrStamp = arrStamp;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public void setStampExpiryCount(Integer stampExpiryCount) {
        this.stampExpiryCount = stampExpiryCount;
    }

    public void setStampId(String stampId) {
        this.stampId = stampId;
    }

    public void setStampingList(JSONArray stampingList) {
        this.stampingList = stampingList;
    }

    /**
     * As a non-static inner class, each StampingInfo holds a reference to the enclosing list
     * object. It can only be created through an instance, as the outer constructor does.
     * Serializing a StampingInfo also serializes that enclosing object.
     */
    public class StampingInfo implements Serializable {
        private String stampingSeq ;//	스탬핑 건 일련번호
        private String expiryYmdt; //	소멸 예정 일시
        private String registerYmdt; //	적립 일시


        /**
         * A key that fails to convert leaves its field and the fields after it null. The outer
         * loop still adds the entry.
         */
        public StampingInfo(JSONObject object) {

            try {
                this.stampingSeq = (object.has("stampingSeq")?object.getString("stampingSeq"):"");
                this.expiryYmdt = (object.has("expiryYmdt")?object.getString("expiryYmdt"):"");
                this.registerYmdt = (object.has("registerYmdt") ?object.getString("registerYmdt") : "");

            } catch (JSONException e) {
                e.getMessage();
            }
        }

        public String getExpiryYmdt() {
            return this.expiryYmdt;
        }

        public String getRegisterYmdt() {
            return this.registerYmdt;
        }

        public String getStampingSeq() {
            return this.stampingSeq;
        }

        public void setExpiryYmdt(String expiryYmdt) {
            this.expiryYmdt = expiryYmdt;
        }

        public void setRegisterYmdt(String registerYmdt) {
            this.registerYmdt = registerYmdt;
        }

        public void setStampingSeq(String stampingSeq) {
            this.stampingSeq = stampingSeq;
        }
    }
}
