/*
 * Enumerates merchant-side paths for direct refunds, refund queries and payment queries; getValue
 * returns the relative path held by each constant.
 */
package pay.mobile.URIList;

/**
 * 商户请求URI都枚举为此类
 */
public enum MerchantURIList{

    /**
     * These paths are the same strings as DIRECT_FUND_URI, QUERY_REFUND_URI and QUERY_ORDER_URI in
     * APIURLConfig.
     */
    DIRECT_REFUND_URI("/query_server/direct_refund"),
    QUERY_REFUND("/query_server/refund_single"),
    QUERY_PAY("/query_server/pay_single");

    private String value;

    private MerchantURIList(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
