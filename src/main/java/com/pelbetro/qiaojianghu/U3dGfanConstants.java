/*
 * Shared constants for the Gfan notifications: boolean result flags (sent as "true"/"false"),
 * error codes, Gui screen markers and the key names of the key=value pairs that U3dGfanActivity
 * sends to Unity.
 */
package com.pelbetro.qiaojianghu;

public class U3dGfanConstants {

	public static final boolean B_SUCCESS = true;		//成功
	public static final boolean B_FAILURE = false;		//失败
	public static final int ERR_UNKNOW = 1001;			//未知错误
	public static final int ERR_NOT_LOGINED = 1002;		//未登录
	
	/**
	 * Gui markers go out as decimal text under KEY_GUI, e.g. "Gui=104".
	 */
	public static final int GUI_LOGIN = 100;			//登陆
	public static final int GUI_REGISTER = 101;			//注册
	public static final int GUI_MODIFY = 102;			//修改信息
	public static final int GUI_PAYMENT = 103;			//支付
	public static final int GUI_RECHARGE = 104;			//充值
	
	
	/**
	 * "UserId", "OrderId", "ErrorCode", "ProductCnt", "PayDescription" and "PayMoney" match the
	 * key values in U3dCallbackJsonMsg.
	 */
	public static final String KEY_RESULT = "Result";			//结果
	public static final String KEY_USER_NAME = "UserName";		//用户名
	public static final String KEY_USER_ID = "UserId";			//用户ID
	public static final String KEY_ORDER_ID = "OrderId";		//订单的ID
	public static final String KEY_GUI = "Gui";					//图形化界面参数
	public static final String KEY_ERROR_CODE = "ErrorCode";	//错误代码
	public static final String KEY_PRODUCT_COUNT = "ProductCnt";	//产品数量
	public static final String KEY_PAY_NAME = "PayName";		//支付产品名称
	public static final String KEY_PAY_DESCRIPTION = "PayDescription";		//支付描述
	public static final String KEY_PAY_MONEY = "PayMoney";		//支付金额
}
