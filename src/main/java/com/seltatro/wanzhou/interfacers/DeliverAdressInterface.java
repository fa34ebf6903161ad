/*
 * Callbacks from rows of the address list to their host. Each passes the row position, and the
 * delete and set-default calls also pass address ids.
 */
package com.seltatro.wanzhou.interfacers;

/**
 * 收货地址列表行内操作：删除、设为默认、编辑、选中
 */
public interface DeliverAdressInterface {
    void deleteDeiverAdress(String shoppingUserAddressIds, boolean isDefaultAdress, int position);

    void setDefaultAdress(String shoppingUserAddressId, int position);

    void updataAdress(int position);

    void selectorAdress(int position);
}
