/*
 * Binds a list of bank detail beans to RecyclerView rows, one row per element, showing name,
 * number, contact and address. The text views are found once per holder and reused on each bind.
 * The list is kept by reference, so a caller that changes it must notify the adapter before the
 * rows reflect the change.
 */
package com.sylelin.tic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.bean.BankDetailBean;

import java.util.List;

public class BankDetailAdapter extends RecyclerView.Adapter<BankDetailAdapter.BankDetailViewHolder> {
    private List<BankDetailBean> bankDetails;

    public BankDetailAdapter(List<BankDetailBean> bankDetails) {
        this.bankDetails = bankDetails;
    }

    @Override
    public BankDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_number_result, parent, false);

        return new BankDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BankDetailViewHolder holder, int position) {
        // position runs over 0..size-1 of the same list that getItemCount reports.
        BankDetailBean bankDetail = bankDetails.get(position);
        holder.bankNameView.setText(bankDetail.getBankName());
        // Number and contact are set to an empty string when null or empty, so a recycled row
        // never keeps the previous bank's text; name and address are set from the bean without
        // that check.
        if (TextUtils.isEmpty(bankDetail.getBankNo())) {
            holder.bankNoView.setText("");
        } else {
            holder.bankNoView.setText(bankDetail.getBankNo());
        }

        if (TextUtils.isEmpty(bankDetail.getBankContact())) {
            holder.bankContactView.setText("");
        } else {
            holder.bankContactView.setText(bankDetail.getBankContact());
        }
        holder.bankAddrView.setText(bankDetail.getBankAddr());
    }

    @Override
    public int getItemCount() {
        return bankDetails.size();
    }

    /**
     * Caches the four row text views so that binding does not repeat findViewById lookups.
     */
    class BankDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView bankNameView;
        public TextView bankNoView;
        public TextView bankContactView;
        public TextView bankAddrView;

        public BankDetailViewHolder(View itemView) {
            super(itemView);
            bankNameView = (TextView) itemView.findViewById(R.id.tv_result_bank);
            bankNoView = (TextView) itemView.findViewById(R.id.tv_result_number);
            bankContactView = (TextView) itemView.findViewById(R.id.tv_result_phone);
            bankAddrView = (TextView) itemView.findViewById(R.id.tv_result_adress);
        }
    }

}
