/*
 * Holds only string constants: one group of key names (error code, data, user, session, product,
 * order and payment fields) and one group of callback method names, each named by the prefix of
 * its constant. Several key values, such as "UserId", "OrderId", "ProductCnt", "ErrorCode",
 * "PayMoney" and "PayDescription", are the same strings as keys in U3dGfanConstants.
 */
package com.pelbetro.qiaojianghu;

public class U3dCallbackJsonMsg {
    
    /**
     * Key names. Each constant's value is the text after the KEY_ prefix, except KEY_PRODUCT_COUNT
     * ("ProductCnt"), KEY_USER_NICKNAME ("NickName") and KEY_PAY_CUSTOM_INFO ("CustomInfo").
     */
    public static final String KEY_CALLBACK_METHOD      = "CallbackMethod";
    public static final String KEY_ERROR_CODE           = "ErrorCode";
    public static final String KEY_DATA                 = "Data";
    public static final String KEY_USER_NICKNAME        = "NickName";
    public static final String KEY_USER_ID              = "UserId";
    public static final String KEY_USER_SESSION_ID      = "SessionId";
    public static final String KEY_PRODUCT_NAME         = "ProductName";
    public static final String KEY_PRODUCT_COUNT        = "ProductCnt"; 
    public static final String KEY_ORDER_ID             = "OrderId";       
    
    public static final String KEY_PAY_MONEY            = "PayMoney";
    public static final String KEY_PAY_DESCRIPTION      = "PayDescription";
    public static final String KEY_PAY_CUSTOM_INFO      = "CustomInfo";
    public static final String KEY_PRODUCT_ID           = "ProductId";   
    
    
    /**
     * Callback method names. Each value equals the suffix of its constant name, so a name can be
     * matched to its constant by that suffix.
     */
    public static final String CALLBACK_METHOD_OnInitSDK                = "OnInitSDK";
    public static final String CALLBACK_METHOD_OnLogin                  = "OnLogin";
    public static final String CALLBACK_METHOD_OnLogout                 = "OnLogout";
    public static final String CALLBACK_METHOD_OnRegister               = "OnRegister";
    public static final String CALLBACK_METHOD_OnImproveInformation     = "OnImproveInformation";
    public static final String CALLBACK_METHOD_OnCloseSDK               = "OnCloseSDK";
    public static final String CALLBACK_METHOD_OnPayProduct             = "OnPayProduct";
    public static final String CALLBACK_METHOD_OnCardPayProduct         = "OnCardPayProduct";
    public static final String CALLBACK_METHOD_OnRecharge               = "OnRecharge";
    public static final String CALLBACK_METHOD_OnAppVersionUpdate       = "OnAppVersionUpdate";

}
