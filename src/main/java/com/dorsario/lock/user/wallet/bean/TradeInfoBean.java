package com.dorsario.lock.user.wallet.bean;

/**
 * 钱包的一条动账记录（/CoinBank/FindTradeList）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class TradeInfoBean {
}
