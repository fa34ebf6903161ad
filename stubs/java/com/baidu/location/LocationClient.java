// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry serves it).
// The app only constructs one (ShopCommodityReviewActivity) and never starts it.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    public LocationClient(Context context) {
    }
}
