/*
 * RecyclerView adapter for the payment-management screen. Each row shows a saved method's alias,
 * an on/off switch image taken from ACTIVE_YN, its image or a default placeholder, and account
 * text. The switch icon sends the card through CardInfoRequestListener, and the close icon opens
 * the removal dialog of PayRemoveDialogListener, which also reads memberKey. Both listeners keep
 * the row position from the bind.
 */
package app.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.RequestKyochonPay;
import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RegisteredCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OrderKyochonPayManageActivity activity;
    public Context context;
    public ArrayList<RequestKyochonPay> items;
    /**
     * Handed to the delete step of the removal dialog; it starts empty if the constructor is never
     * given one.
     */
    public String memberKey = "";

    public class RegisteredCardViewHolder extends RecyclerView.ViewHolder {
        public TextView accountText;
        public TextView aliasText;
        public ImageView cardImage;
        public ImageView closeImage;
        public ImageView defaultImage;
        public ConstraintLayout payLayout;
        public ImageView payImage;
        public ImageView switchImage;

        public RegisteredCardViewHolder(View view) {
            super(view);
            this.accountText = (TextView) view.findViewById(R.id.itemTvAccountNum);
            this.payLayout = (ConstraintLayout) view.findViewById(R.id.itemLLPay);
            // This field and cardImage both look up itemIvPay, so they are the same ImageView.
            this.payImage = (ImageView) view.findViewById(R.id.itemIvPay);
            this.aliasText = (TextView) view.findViewById(R.id.itemTvRegisterCardNm);
            this.switchImage = (ImageView) view.findViewById(R.id.itemIvRegisterSwitch);
            this.closeImage = (ImageView) view.findViewById(R.id.itemIvRegisterClose);
            this.cardImage = (ImageView) view.findViewById(R.id.itemIvPay);
            this.defaultImage = (ImageView) view.findViewById(R.id.ivDefaultCard);
        }
    }

    public RegisteredCardAdapter(Context context, ArrayList<RequestKyochonPay> arrayList, OrderKyochonPayManageActivity orderKyochonPayManageActivity, String memberKey) {
        this.context = context;
        this.items = arrayList;
        this.activity = orderKyochonPayManageActivity;
        this.memberKey = memberKey;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RegisteredCardViewHolder registeredCardViewHolder = (RegisteredCardViewHolder) holder;
        registeredCardViewHolder.aliasText.setText(this.items.get(i).ALIAS);
        // Only the exact string "Y" counts as active; any other value shows the off switch.
        if (this.items.get(i).ACTIVE_YN.equals("Y")) {
            registeredCardViewHolder.switchImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.switch_on_img, null));
        } else {
            registeredCardViewHolder.switchImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.switch_off_img, null));
        }
        // For an empty URL, cancelling stops a pending load started for a recycled row's earlier
        // item from later landing in this row, and the default image is shown instead.
        if (!this.items.get(i).IMG_URL.equals("")) {
            Picasso.get().load(this.items.get(i).IMG_URL).into(registeredCardViewHolder.payImage);
            registeredCardViewHolder.defaultImage.setVisibility(View.GONE);
        } else {
            Picasso.get().cancelRequest(registeredCardViewHolder.payImage);
            registeredCardViewHolder.payImage.setImageDrawable(null);
            registeredCardViewHolder.defaultImage.setVisibility(View.VISIBLE);
        }
        // Both listeners keep position i, so they act on whatever item sits at that index when
        // clicked.
        registeredCardViewHolder.switchImage.setOnClickListener(new CardInfoRequestListener(this, i));
        registeredCardViewHolder.closeImage.setOnClickListener(new PayRemoveDialogListener(this, i));
        registeredCardViewHolder.payLayout.setVisibility(View.VISIBLE);
        // cardImage is the same view as payImage, so this requests the same URL into that view a
        // second time.
        if (!this.items.get(i).IMG_URL.equals("")) {
            Picasso.get().load(this.items.get(i).IMG_URL).into(registeredCardViewHolder.cardImage);
        }
        // Bank-account items (PABK) show the fixed label "계좌번호" above the masked number; every
        // other type shows its ALIAS above it.
        if (this.items.get(i).PAY_TYPE.equals("PABK")) {
            registeredCardViewHolder.accountText.setText("계좌번호\n" + this.items.get(i).MASKING_NO);
        } else {
            registeredCardViewHolder.accountText.setText(this.items.get(i).ALIAS + "\n" + this.items.get(i).MASKING_NO);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row uses the same layout.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_payment_registe_card, viewGroup, false);
        return new RegisteredCardViewHolder(inflate);
    }
}
