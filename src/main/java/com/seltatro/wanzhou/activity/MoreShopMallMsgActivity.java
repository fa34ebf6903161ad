/*
 * Inflates a layout that declares MoreShopMallMsgFragment and passes it the category id and name
 * from the shopDetailInfo extra through setInitData. Loading is left entirely to the fragment.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.fragement.MoreShopMallMsgFragment;

/**
 * 商城分类商品列表：承载 MoreShopMallMsgFragment，按传入的 shopDetailInfo 的分类加载
 */
public class MoreShopMallMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreshopmallmsg);
        ShoppingIndexDataClass.ShoppingIndexDlSecond shopDetailInfo =
                (ShoppingIndexDataClass.ShoppingIndexDlSecond) getIntent().getSerializableExtra("shopDetailInfo");
        // The fragment is declared in the layout, so it exists once setContentView returns. The
        // cast requires it to be a MoreShopMallMsgFragment.
        MoreShopMallMsgFragment fragment = (MoreShopMallMsgFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragmentMoreShopMallMsg);
        // A missing extra becomes empty id and name strings. The third argument is always empty
        // here.
        fragment.setInitData(shopDetailInfo == null ? "" : shopDetailInfo.categoryId,
                shopDetailInfo == null ? "" : shopDetailInfo.categoryName, "");
    }
}
