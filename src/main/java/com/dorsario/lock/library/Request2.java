package com.dorsario.lock.library;

import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.library.crypto.AesCipher;
import com.dorsario.lock.library.util.Utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发给锁的一条命令：两位命令码加文本内容。
 * 文本模式（经典蓝牙、BLE 2af1）：命令码 + 内容 + 结束符 "\u000b|}~"，按 20 字节分包写出。
 * 加密模式（BLE 2af8）："CY" 帧，数据为 AES(TSLCommandRequest) ，密钥取 MAC 与 "NULL" 拼接后大写的末 16 字节；
 * 新版锁（isExtended）先以命令 06 做令牌握手，令牌随后放进请求。
 */
public abstract class Request2 {

    public static final String TEXT_END = "\u000b|}~";

    private static final int CHUNK_SIZE = 20;

    private final String address;
    private boolean oldVersion = false;
    private boolean encrypted = false;
    private long startTime = 0;
    private TSLLocalKey.TSLGenerateTokenRequest tokenRequest;

    protected Request2(String address) {
        this.address = address;
    }

    /** 两位命令码。 */
    public abstract String getCommand();

    /** 命令内容（不含命令码与结束符）。 */
    protected abstract String getText();

    public String getAddress() {
        return address;
    }

    public String getMac() {
        return address;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }

    /** 新版锁在加密模式下先做令牌握手。 */
    public boolean isExtended() {
        return !oldVersion;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTokenRequest(TSLLocalKey.TSLGenerateTokenRequest tokenRequest) {
        this.tokenRequest = tokenRequest;
    }

    /** 令牌握手请求体（命令 06，不加密，须放进一个 20 字节的包）。 */
    public byte[] buildDefaultRequest() {
        return TSLLocalKey.TSLTokenApply.newBuilder()
                .setTime(System.currentTimeMillis() / 1000).build().toByteArray();
    }

    /** 经典蓝牙一次写出的内容（总是文本模式）。 */
    public byte[] getBody() {
        startTime = System.currentTimeMillis();
        return (getCommand() + getText() + TEXT_END).getBytes(Charset.forName("UTF-8"));
    }

    /** BLE 分包写出的内容。 */
    public Iterator<byte[]> iterator() {
        byte[] data;
        if (encrypted) {
            startTime = System.currentTimeMillis();
            TSLPublic.TSLCommandRequest.Builder builder = TSLPublic.TSLCommandRequest.newBuilder()
                    .setCommand(getCommand()).setBody(getText()).setTime(startTime);
            if (tokenRequest != null) {
                builder.setReqToken(tokenRequest.getReqToken());
            }
            byte[] cipher = AesCipher.encrypt(builder.build().toByteArray(), requestKey(address));
            data = Utils.buildFrameData(cipher, getCommand());
        } else {
            data = getBody();
        }
        List<byte[]> chunks = new ArrayList<byte[]>();
        for (int i = 0; i < data.length; i += CHUNK_SIZE) {
            byte[] chunk = new byte[Math.min(CHUNK_SIZE, data.length - i)];
            System.arraycopy(data, i, chunk, 0, chunk.length);
            chunks.add(chunk);
        }
        return chunks.iterator();
    }

    /** 请求加密的密钥：与应答在未设密码时的取法相同（MAC + "NULL"）。 */
    public static byte[] requestKey(String address) {
        byte[] bytes = (address.replace(":", "") + "NULL").toUpperCase().getBytes();
        byte[] key = new byte[16];
        System.arraycopy(bytes, bytes.length - 16, key, 0, key.length);
        return key;
    }
}
