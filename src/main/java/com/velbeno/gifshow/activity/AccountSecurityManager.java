package com.velbeno.gifshow.activity;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号保护：生成登录请求签名用的密钥对并签名；记录设备保护（信任设备）的开关状态
 */
public final class AccountSecurityManager {
    private static final String KEY_ALGORITHM = "EC";
    private static final String SIGN_ALGORITHM = "SHA256withECDSA";

    /** 1 已开启，-1 已关闭，0 未知 */
    private static volatile int status;
    private static volatile boolean verified;
    private static volatile boolean available;

    private AccountSecurityManager() {
    }

    /**
     * 在后台线程生成密钥对
     */
    public static Observable<KeyPair> generateKeyPair() {
        return Observable.fromCallable(new Callable<KeyPair>() {
            @Override
            public KeyPair call() throws Exception {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
                generator.initialize(256);
                return generator.generateKeyPair();
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 用私钥给 raw 签名，结果为 base64
     */
    public static String sign(PrivateKey privateKey, String raw)
            throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, SignatureException {
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(raw.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * 检查本机能否生成密钥并签名，能则账号保护可用；完成后执行 onVerified（可为 null）
     */
    public static void verify(final Runnable onVerified) {
        generateKeyPair().subscribe(new io.reactivex.functions.Consumer<KeyPair>() {
            @Override
            public void accept(KeyPair keyPair) throws Exception {
                String raw = String.valueOf(System.currentTimeMillis());
                Signature signature = Signature.getInstance(SIGN_ALGORITHM);
                signature.initVerify(keyPair.getPublic());
                signature.update(raw.getBytes("UTF-8"));
                available = signature.verify(Base64.decode(sign(keyPair.getPrivate(), raw), Base64.NO_WRAP));
                verified = true;
                if (onVerified != null) {
                    onVerified.run();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                available = false;
                verified = true;
                if (onVerified != null) {
                    onVerified.run();
                }
            }
        });
    }

    public static boolean isVerified() {
        return verified;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int newStatus) {
        status = newStatus;
    }

    /**
     * 登录账号变了：设备保护状态要重新向服务器查询
     */
    public static void onAccountChanged(int page, int action) {
        status = 0;
    }
}
