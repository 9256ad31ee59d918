package app.login.session;

/**
 * Enumeration defining the result code according to the sign-in status
 */
public enum ResultCode {
    /** Easy login failed(간편로그인 실패 시) */
    SIMPLE_ACCOUNT_FAIL(0, 200),
    /** Login failed(로그인 실패 시) */
    LOGIN_FAIL(1, 201),
    /** Join failed(회원가입 실패 시) */
    JOIN_FAIL(2, 202),
    /** Service agreement successful(약관동의 성공 시) */
    AGREEMENT_SUCCESS(3, 203),
    /** Logout success(로그아웃 성공 시) */
    VIEW_LOGOUT_SUCCESS(4, 204),
    /** Logout failed(로그아웃 실패 시) */
    VIEW_LOGOUT_FAIL(5, 205),
    /** One time code login processing code(원터치 로그인 성공 시) */
    ONETIME_SUCCESS(6, 2000),
    /** Complete payco APP join code(payco APP에서 회원가입 성공 시) */
    JOIN_PAYCOAPP_SUCCESS(7, 2001),
    /** 3rd SDK join success code(3rd SDK에서 회원가입 성공 시) */
    JOIN_THIRD_SDK_SUCCESS(8, 2002),
    /** Env Type Match Fail(비정상적인 SDK 정보) */
    ENV_MATCH_FAIL(9, 2003),
    ;

    /** Actual Initialization Value */
    public final int index;
    /** Actual Initialization Code */
    public final int code;

    /**
     * Constructor
     * @param index Actual Initialization Value
     * @param code Actual Initialization Code
     */
    ResultCode(final int index, final int code) {
        // Index runs 0 to 9 with no gaps, so each result code is distinct; keep indexes unique
        // when adding entries.
        this.index = index;
        this.code = code;
    }

    /**
     * Retrieve actual response code
     * @return int response code value (index offset by 49942)
     */
    public int getResultCode() {
        // Index plus 49942, e.g. SIMPLE_ACCOUNT_FAIL gives 49942 and ENV_MATCH_FAIL gives 49951;
        // the code field plays no part.
        return index + 49942;
    }
}
