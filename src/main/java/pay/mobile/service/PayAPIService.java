package pay.mobile.service;

/**
 * Every method returns the response text as a String.
 */
public interface PayAPIService{

    /**
     * 信用卡支付
     * @param amount
     * @param bindid
     * @param currency
     * @param identityid
     * @param identitytype
     * @param orderid
     * @param other
     * @param productcatalog
     * @param productname
     * @param productdesc
     * @param transtime
     * @param userip
     * @param callbackurl
     * @return
     * @throws Exception
     */
    public String bindCardPay(int amount,String bindid,int currency,String identityid,int identitytype,String orderid,
                                              String other,String productcatalog,String productname,String productdesc,Integer transtime,
                                              String userip,String callbackurl) throws Exception;

    /**
     * 信用卡解绑接口
     * @param bindid
     * @param identityid
     * @param identitytype
     * @return
     * @throws Exception
     */
    public String unbindCard(String bindid,String identityid,int identitytype) throws Exception;

    /**
     * 绑卡信息查询接口
     * @param identityid
     * @param identitytype
     * @return
     * @throws Exception
     */
    public String bindList(String identityid,int identitytype) throws Exception;

    /**
     * 信用卡绑定检测
     * @param bindid
     * @param cardno
     * @return
     * @throws Exception
     */
    public String bindCheck(String bindid,String cardno) throws Exception;

    /**
     * 信用卡检测
     * @param cardno
     * @return
     * @throws Exception
     */
    public String bankCardCheck(String cardno) throws Exception;

    /**
     * Takes only the order id, so the merchant account must come from elsewhere.
     */
    public String queryPay(String orderID) throws Exception;
}
