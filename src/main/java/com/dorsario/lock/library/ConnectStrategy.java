package com.dorsario.lock.library;

/**
 * 一种蓝牙连接方式（BLE 或经典蓝牙）：先 connect 建立链路并发出第一条命令，之后 send 在同一链路上再发。
 */
interface ConnectStrategy {
    void connect(ResultCallback listener);

    void send(ResultCallback listener);

    void cancelConnect();
}
