/*
 * Enumerates payment API paths; each constant carries its path string, read back through getValue.
 */
package pay.mobile.URIList;

/**
 * 支付API请求URI都枚举为此类
 */
public enum PayAPIURIList{

    PAYAPI_MOBILE_CREDITPAY("/mobile/pay/bankcard/credit/request");

    private String value;

    private PayAPIURIList(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
