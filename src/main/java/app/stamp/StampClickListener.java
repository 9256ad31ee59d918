/*
 * Click handler for one stamp tab that toggles a single expiry popup, dataBox, on
 * StampMainActivity. The activity's lastTab field is the shared state: -1 means closed, otherwise
 * it holds the open tab's index. A click while any tab is open closes the popup, even on a
 * different tab; a click while closed positions the popup under the tapped view, records this
 * position and shows that stamp's expiry date.
 */
package app.stamp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.payco.ResponseStampExpiryList;
import com.order.kyochonchicken.stamp.StampMainActivity;

import app.prefs.AppUtils;

public class StampClickListener implements View.OnClickListener {
    public final StampMainActivity activity;
    public final int position;

    public StampClickListener(StampMainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (activity.lastTab >= 0) { // 닫기
            activity.lastTab = -1;
            activity.dataBox.setVisibility(View.GONE);

        } else { // 열기
            int panLayout = activity.stampPanLayout.getLeft(); // 컨테이너
            // Worked example: container left 20, tab left 100, popup width 200 and tab width 60
            // give 20 + 100 - 70 = 50.
            int left = panLayout + v.getLeft() - (activity.dataBox.getWidth() - v.getWidth()) / 2; // 열린 탭의 가로위치를 오른쪽으로 몰아, 닫힌탭의 중앙에 위치하게 한다.

            // 팝업의 top 계산 : 컨테이너 top + 열린탭 top +  무조건 15dp 아래
            int top = activity.stampPanLayout.getTop() + ((LinearLayout) v.getParent()).getTop() + AppUtils.dpToPx(activity.context, 15);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.dataBox.getLayoutParams();
            params.setMargins(left, top, 0, 0);

            activity.dataBox.setLayoutParams(params);
            activity.lastTab = position;

            // position must be a valid index into stampingInfos; an unparseable expiry string
            // leaves only the prefix and "~" in the popup.
            ResponseStampExpiryList.StampingInfo expiryInfo = activity.stampingInfos.get(activity.lastTab);
            activity.dataBox.setText(activity.getString(R.string.prefix_stamp_expiry) + "\n~" + AppUtils.formatDateString(expiryInfo.getExpiryYmdt(), "yyyy-MM-dd HH:mm:ss", "yyyy년 M월 d일")); // 팝업에 스탬프 종류별 만료일 보여주기
            activity.dataBox.setVisibility(View.VISIBLE);
        }
    }
}
