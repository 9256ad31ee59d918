package app.login.session;

import android.content.DialogInterface;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

/**
 * 결과 다이얼로그 버튼 클릭 이벤트 핸들러
 */

public class ResultDialogListener implements DialogInterface.OnClickListener {
    public final PaycoLoginAuthWebViewActivity activity;
    public final int resultCode;

    /**
     * Constructor
     *
     * @param activity 인증 페이지 화면
     * @param resultCode 적용할 결과 코드
     */
    public ResultDialogListener(final PaycoLoginAuthWebViewActivity activity, final int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any button finishes with the code given at construction; which is ignored.
        this.activity.finishWithResult(this.resultCode);
    }
}
