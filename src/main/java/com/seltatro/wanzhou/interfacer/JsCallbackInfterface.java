package com.seltatro.wanzhou.interfacer;

import com.seltatro.wanzhou.dataclass.PushToControllerDataClass;

/**
 * H5页面经JS桥调用，由网页所在界面处理的回调
 */
public interface JsCallbackInfterface {

    /** 回复评论 */
    void callbackReplyComment(PushToControllerDataClass dc);

    /** 授权：把unionId交给网页的回调函数callbackFn */
    void callBackAuthorization(String callbackFn);

    /** 评分 */
    void showGradeDialog();
}
