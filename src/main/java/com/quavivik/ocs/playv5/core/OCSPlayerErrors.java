/*
 * Enumerates player error kinds, each with a fixed int code from 1 to 11 in declaration order.
 * toIntValue exposes the code, valueOf(int) turns a code back into a constant, and toString picks
 * a description from a parallel table using that code.
 */
package com.quavivik.ocs.playv5.core;

public enum OCSPlayerErrors {

    NETWORK_UNAVAILABLE_ERROR(1),
    PLAYER_ERROR(2),
    UNEXPECTED_ERROR(3),
    DATA_SOURCE_ERROR(4),
    BUFFER_TIMEOUT_ERROR(5),
    CONNECTING_TIMEOUT_ERROR(6),
    MEDIA_PLAYER_BROKEN_PIPE(7),
    DATA_PARSE_ERROR(8),
    UNSUPPORTED_ERROR(9),
    DECRYPT_ERROR(10),
    PLAYER_CANCELED(11);

    private int errorValue;

    OCSPlayerErrors(int value) {
        this.errorValue = value;
    }

    public int toIntValue() {
        return errorValue;
    }

    /**
     * Only 7 maps to a specific constant; any other int returns UNEXPECTED_ERROR.
     */
    public static OCSPlayerErrors valueOf(int intValue) {
        switch(intValue) {
            case 7 :
                return MEDIA_PLAYER_BROKEN_PIPE;
            default :
                return UNEXPECTED_ERROR;
        }
    }

    private static final String[] ERROR_DESC = {
            "网络连接异常(1)",
            "播放器异常(2)",
            "未知错误(3)",
            "数据源异常(4)",
            "缓冲超时(5)",
            "连接超时(6)",
            "通信异常(7)",
            "数据解析异常(8)",
            "播放器不支持(9)",
            "身份验证出错(10)",
            "取消播放(11)"
    };

    @Override
    public String toString() {
        // Codes start at 1, so DECRYPT_ERROR (10) reads entry 9; the table has to stay in the same
        // order as the constants.
        return ERROR_DESC[errorValue - 1];
    }
}
