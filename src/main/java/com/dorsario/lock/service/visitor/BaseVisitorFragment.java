package com.dorsario.lock.service.visitor;

import com.dorsario.component.base.BaseFragment;

/**
 * 访客页（临时访客、访客登记）的基类
 */
public class BaseVisitorFragment extends BaseFragment {

    /**
     * 页面出现时是否自动加载；自己加载数据的页面置为 false
     */
    protected boolean autoLoad = true;

    /**
     * 是否已在默认 EventBus 上注册；用 subscribeEvent 订阅的页面置为 false
     */
    protected boolean isRegistedDefaultEventBus = true;

    /**
     * 刷新钥匙到期时间的提示；有到期时间的页面覆盖
     */
    public void refreshEndTimeTip() {
    }
}
