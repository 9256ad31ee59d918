/*
 * RecyclerView adapter for the saved payment methods on the order-payment screen. An item whose
 * MASKING_NO is empty becomes a register tile that opens the payment-management screen. Any other
 * item shows its image, a check icon driven by useY, and account text. Tapping the image runs
 * PaySelectClickListener, which toggles useY, updates OrderPayActivity and rebinds every row.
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
import com.order.kyochonchicken.order.OrderPayActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PayCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OrderPayActivity activity;
    public Context context;
    public ArrayList<RequestKyochonPay> items;

    /**
     * Holds both layouts of a row; binding shows exactly one of them.
     */
    public class PayCardViewHolder extends RecyclerView.ViewHolder {
        public TextView accountText;
        public ImageView checkImage;
        public ConstraintLayout payLayout;
        public ImageView payImage;
        public ConstraintLayout registerLayout;

        public PayCardViewHolder(View view) {
            super(view);
            this.payLayout = (ConstraintLayout) view.findViewById(R.id.itemLLPay);
            this.registerLayout = (ConstraintLayout) view.findViewById(R.id.itemLLRegisterPay);
            this.payImage = (ImageView) view.findViewById(R.id.itemIvPay);
            this.checkImage = (ImageView) view.findViewById(R.id.itemIvCheck);
            this.accountText = (TextView) view.findViewById(R.id.itemTvAccountNum);
        }
    }

    public PayCardAdapter(Context context, ArrayList<RequestKyochonPay> arrayList, OrderPayActivity orderPayActivity) {
        this.context = context;
        this.items = arrayList;
        this.activity = orderPayActivity;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PayCardViewHolder payCardViewHolder = (PayCardViewHolder) holder;
        // The early return leaves the pay fields of a register-tile row unbound, so only its
        // visibility and click listener change.
        if (this.items.get(i).MASKING_NO.equals("")) {
            payCardViewHolder.payLayout.setVisibility(View.GONE);
            payCardViewHolder.registerLayout.setVisibility(View.VISIBLE);
            payCardViewHolder.registerLayout.setOnClickListener(new PayManageStartListener(this));
            return;
        }
        payCardViewHolder.payLayout.setVisibility(View.VISIBLE);
        payCardViewHolder.registerLayout.setVisibility(View.GONE);
        // Each bind sets one of the two icons, so a recycled row never keeps the previous item's
        // check state.
        if (this.items.get(i).useY) {
            payCardViewHolder.checkImage.setImageDrawable(this.context.getDrawable(R.drawable.icon_cardcheck));
        } else {
            payCardViewHolder.checkImage.setImageDrawable(this.context.getDrawable(R.drawable.icon_cardcheck_no));
        }
        // With an empty URL, no load starts and payImage is cleared.
        if (!this.items.get(i).IMG_URL.equals("")) {
            Picasso.get().load(this.items.get(i).IMG_URL).into(payCardViewHolder.payImage);
        } else {
            Picasso.get().cancelRequest(payCardViewHolder.payImage);
            payCardViewHolder.payImage.setImageDrawable(null);
        }
        // Bank-account items (PABK) show the fixed label "계좌번호" above the masked number; every
        // other type shows its ALIAS above it.
        if (this.items.get(i).PAY_TYPE.equals("PABK")) {
            payCardViewHolder.accountText.setText("계좌번호\n" + this.items.get(i).MASKING_NO);
        } else {
            payCardViewHolder.accountText.setText(this.items.get(i).ALIAS + "\n" + this.items.get(i).MASKING_NO);
        }
        // Only the image is clickable for selection; the listener keeps this bind's position.
        payCardViewHolder.payImage.setOnClickListener(new PaySelectClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row uses the same layout.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_payment_kyochon_pay, viewGroup, false);
        return new PayCardViewHolder(inflate);
    }
}
