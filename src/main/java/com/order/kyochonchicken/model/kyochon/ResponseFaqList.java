/*
 * Parses an FAQ response into a total count, a list of FaqCategory and a list of FaqInfo entries.
 * Categories come from faqCategories and entries from responseFAQList, each kept in array order.
 * Both lists start empty, so absent arrays yield empty lists. A JSONException while reading
 * categories stops the constructor before any entry is read, leaving arrFaq empty. FaqCategory can
 * also be built directly from an index and a name, while FaqInfo is only built from JSON.
 */
package com.order.kyochonchicken.model.kyochon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFaqList
{
    private long totalCnt;
    private ArrayList<FaqCategory> arrCat;
    private ArrayList<FaqInfo> arrFaq;

    public ResponseFaqList(JSONObject jobj)
    {
        try
        {
            totalCnt = jobj.has("totalCnt") ? jobj.getInt("totalCnt") : 0;
            JSONArray jarrC = jobj.has("faqCategories") ? jobj.getJSONArray("faqCategories") : new JSONArray();
            JSONArray jarrF = jobj.has("responseFAQList") ? jobj.getJSONArray("responseFAQList") : new JSONArray();

            // Both lists are allocated before either array is walked, so once the two array
            // lookups succeed, both getters return non-null lists.
            arrCat = new ArrayList<>();
            arrFaq = new ArrayList<>();
            if(jarrC != null && jarrC.length() > 0)
            {
                for(int i = 0; i < jarrC.length(); i++)
                    arrCat.add(new FaqCategory(jarrC.getJSONObject(i)));
            }
            if(jarrF != null && jarrF.length() > 0)
            {
                for(int i = 0; i < jarrF.length(); i++)
                    arrFaq.add(new FaqInfo(jarrF.getJSONObject(i)));
            }
        }
        catch(JSONException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }


    public ArrayList<FaqCategory> getArrCat()
    {
        return arrCat;
    }

    public ArrayList<FaqInfo> getArrFaq()
    {
        return arrFaq;
    }

    public long getTotalCnt()
    {
        return totalCnt;
    }

    public void setArrCat(ArrayList<FaqCategory> arrCat)
    {
        this.arrCat = arrCat;
    }

    public void setArrFaq(ArrayList<FaqInfo> arrFaq)
    {
        this.arrFaq = arrFaq;
    }

    public void setTotalCnt(long totalCnt)
    {
        this.totalCnt = totalCnt;
    }


    /**
     * As a static nested type, it can be created without a ResponseFaqList; the two-argument
     * constructor lets code build a category without JSON.
     */
    public static class FaqCategory
    {
        private long idx;
        private String categoryNm;

        public FaqCategory(long idx, String categoryNm)
        {
            this.idx = idx;
            this.categoryNm = categoryNm;
        }

        public String getCategoryNm()
        {
            return categoryNm;
        }

        public long getIdx()
        {
            return idx;
        }

        public void setCategoryNm(String categoryNm)
        {
            this.categoryNm = categoryNm;
        }

        public void setIdx(long idx)
        {
            this.idx = idx;
        }

        /**
         * Reads idx with getInt, widened to long, and the name from categoryNm, defaulting to 0
         * and an empty string when the keys are missing; a failure on idx leaves categoryNm null.
         */
        public FaqCategory(JSONObject jobj)
        {
            try
            {
                idx = jobj.has("idx") ? jobj.getInt("idx") : 0;
                categoryNm = jobj.has("categoryNm") ? jobj.getString("categoryNm") : "";
            }
            catch(JSONException e)
            {
                // parse errors are ignored
                e.getMessage();
            }
        }
    }

    /**
     * Declared as an inner class rather than static, so each FaqInfo holds a reference to the
     * ResponseFaqList that created it, and code outside needs an enclosing instance, as in
     * outer.new FaqInfo(json), to construct one.
     */
    public class FaqInfo
    {
        private String title;
        private String faqContents;

        /**
         * title and faqContents default to empty strings when absent; a failure on title leaves
         * faqContents null.
         */
        public FaqInfo(JSONObject jobj)
        {
            try
            {
                title = jobj.has("title") ? jobj.getString("title") : "";
                faqContents = jobj.has("faqContents") ? jobj.getString("faqContents") : "";
            }
            catch(JSONException e)
            {
                // parse errors are ignored
                e.getMessage();
            }
        }

        public String getFaqContents()
        {
            return faqContents;
        }

        public String getTitle()
        {
            return title;
        }

        public void setFaqContents(String faqContents)
        {
            this.faqContents = faqContents;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }
}
