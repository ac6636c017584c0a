package kd.ebg.aqap.banks.tlyh.dc.services.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paging of the detail query: pages are numbered from 1 (currentNum), PAGE_SIZE entries a page
 * (totalNum of the request); a page with fewer entries is the last.
 */
public class DetailPage {

    public static final int PAGE_SIZE = 50;

    public static String getNextPageTag(String currentPage) {
        return String.valueOf(Integer.parseInt(currentPage) + 1);
    }

    /**
     * True when the answer holds fewer than PAGE_SIZE entries (or none, or is no detail answer).
     */
    public static boolean isLastPage(String rsp) {
        JSONObject rspData = JSONObject.parseObject(rsp).getJSONObject("rspData");
        JSONObject body = rspData == null ? null : rspData.getJSONObject("body");
        JSONArray details = body == null ? null : body.getJSONArray("lbyAcctDtlArray");
        return details == null || details.size() < PAGE_SIZE;
    }
}
