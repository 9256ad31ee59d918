package app.login.session;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.widget.TitleMenuView;

/**
 * 타이틀 메뉴 클릭 이벤트 핸들러
 */

public class TitleMenuListener implements TitleMenuView.OnMenuClickListener {
    public final PaycoLoginAuthWebViewActivity activity;

    /**
     * Constructor
     * @param activity PaycoLoginAuthWebViewActivity
     */
    public TitleMenuListener(final PaycoLoginAuthWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 메뉴 클릭 이벤트 처리
     *
     * @param side 메뉴 버튼 위치
     */
    @Override
    public void onMenuClick(final TitleMenuView.MenuSide side) {
        // Left acts like the back key and right finishes directly; any other side is ignored.
        if (TitleMenuView.MenuSide.LEFT.equals(side)) {
            this.activity.onBackPressed();
        } else if (TitleMenuView.MenuSide.RIGHT.equals(side)) {
            // No result is set before finishing.
            this.activity.finish();
        }
    }
}
