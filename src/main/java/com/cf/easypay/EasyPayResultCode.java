/*
 * Pairs a numeric payment error code with a readable message. Known codes are mapped to their
 * texts in a static table built when the class loads. newInstance looks the code up there, and
 * newPayInfoError is the shortcut for a strategy handed pay info of the wrong type.
 */
package com.cf.easypay;

import java.util.HashMap;

/**
 * 错误码对应实体类
 */
public class EasyPayResultCode {
    /**
     * 未知错误
     */
    public static final int CODE_UNKNOWN = -900000;

    /**
     * 没有注册 IPreprocessingStrategy 错误
     */
    public static final int CODE_NOT_REG_PREPROCESSING = -900001;

    /**
     * 没有找到对应的 PayStrategy 错误
     */
    public static final int CODE_NOT_PAY_STRATEGY = -900002;

    /**
     * 没有注册 IVerifyPayStrategy 错误
     */
    public static final int CODE_NOT_VERIFY_STRATEGY = -900003;

    /**
     * PayInfo 数据类型错误
     */
    public static final int CODE_PAY_INFO_ERROR = -900004;

    public static String TEXT_UNKNOWN = "unknown";
    public static String TEXT_NOT_REG_PREPROCESSING = "没有注册 IPreprocessingStrategy, 请先调用EasyPay.registerPreprocessing(IPreprocessingStrategy)";
    public static String TEXT_NOT_PAY_STRATEGY = "没有找到对应的payStrategy，请先调用EasyPay.registerPayStrategy(String, IPayStrategy)";
    public static String TEXT_NOT_VERIFY_STRATEGY = "没有注册 IVerifyPayStrategy, 请先调用EasyPay.registerVerifyPayStrategy(IVerifyPayStrategy)";
    public static String TEXT_PAY_INFO_ERROR = "PayInfo数据类型错误";

    /**
     * Filled once in the static block with the text references current at class load, so assigning
     * a new value to a TEXT_ field later does not change what newInstance returns.
     */
    private static final HashMap<Integer, String> sErrorMap = new HashMap<>();

    static {
        sErrorMap.put(CODE_NOT_REG_PREPROCESSING, TEXT_NOT_REG_PREPROCESSING);
        sErrorMap.put(CODE_NOT_PAY_STRATEGY, TEXT_NOT_PAY_STRATEGY);
        sErrorMap.put(CODE_NOT_VERIFY_STRATEGY, TEXT_NOT_VERIFY_STRATEGY);
        sErrorMap.put(CODE_PAY_INFO_ERROR, TEXT_PAY_INFO_ERROR);
    }

    public final int code;
    public final String message;

    public EasyPayResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static EasyPayResultCode newInstance(int code) {
        // Unmapped codes, CODE_UNKNOWN included, fall back to "unknown" but keep their own code:
        // newInstance(5) gives code 5 with "unknown", while newInstance(-900002) gives the
        // missing-strategy text.
        String text = sErrorMap.get(code);
        if (text == null) {
            text = TEXT_UNKNOWN;
        }
        return new EasyPayResultCode(code, text);
    }

    public static EasyPayResultCode newPayInfoError() {
        return newInstance(CODE_PAY_INFO_ERROR);
    }
}
