/*
 * Row actions from the order list, each passing the row position and a type value.
 */
package com.seltatro.wanzhou.interfacers;

/**
 * 订单列表行内操作：取消订单、删除订单、确认收货
 */
public interface OrderCenterInterface {
    void abolishOrder(int position, int type);

    void deleteOrder(int position, int type);

    void affirmOrder(int position, int type);
}
