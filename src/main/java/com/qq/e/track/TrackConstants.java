/*
 * String constants shared by the tracker: the channel values that TrackerConfig.validateChannel
 * accepts, and the conversion event names that GDTTracker.logEvent sends without URL-encoding.
 */
package com.qq.e.track;

public class TrackConstants {

    /**
     * init accepts only these two values without logging a channel error.
     */
    public static final class APP_CHANNEL {
        public static final String UNION_APP = "UNIONANDROID";
        public static final String OPEN_APP = "ANDROID";
    }

    /**
     * 转化类型事件，在后台会进行这些转化事件的归因数量统计
     */
    public static final class CONVERSION_TYPE {
        /**
         * 注册
         */
        public static final String REGISTER = "MOBILEAPP_REGISTER";
        /**
         * 搜索
         */
        public static final String SEARCH = "MOBILEAPP_SEARCH";
        /**
         * 加入购物车
         */
        public static final String ADD_TO_CART = "MOBILEAPP_ADDTOCART";
        /**
         * 评分
         */
        public static final String SCORE = "MOBILEAPP_SCORE";
        /**
         * 下订单
         */
        public static final String PURCHASE = "MOBILEAPP_COST";
    }

}
