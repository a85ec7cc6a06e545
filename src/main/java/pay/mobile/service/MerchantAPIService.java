/*
 * Declares the merchant operations: looking up a payment order, looking up a refund by its refund
 * request id, and issuing a direct refund of part or all of an order. Each returns a String and
 * may throw.
 */
package pay.mobile.service;

public interface MerchantAPIService{

    public String queryOrder(String merchantaccount,String orderId)
            throws Exception;
    public String queryRefund(String merchantaccount,String refundRequestId)
            throws Exception;
    public String driectRefund(String merchantaccount,String orderidm,String refundamount,
                               String amount,String refundreqid)
            throws Exception;
}
