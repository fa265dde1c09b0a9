/*
 * Runs a bill discount calculator screen. The user enters a face amount, the discount and expiry
 * dates, a monthly or yearly rate, a fee and adjust days, and the screen computes interest days,
 * interest payable, the discount per hundred thousand, the amount paid and, after optional inquiry
 * and wire transfer fees, the outgoing amount. Text watchers keep the two rate fields converted
 * into each other and enable the calculate button only when enough input is present. A
 * CalculatorPresenter is asked to load adjust days for each new expiry date, and its answer
 * arrives through the AdjustDayView callbacks. Pressing calculate runs validateInput, which parses
 * inputs into fields, and then calculate, which fills the result views. The results can be copied
 * to the clipboard with a long press or passed on to ReceiptActivity.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.filter.DecimalDigitsFilter;
import com.sylelin.tic.filter.MaxValueFilter;
import com.sylelin.tic.filter.MoneyUtils;
import com.sylelin.tic.ui.presenter.CalculatorPresenter;
import com.sylelin.tic.ui.view.AdjustDayView;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.utils.KeyboardUtils;
import com.sylelin.tic.utils.ToastUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * @describe 贴现计算器
 */
public class ToolCalculatorActivity extends Activity implements View.OnClickListener,AdjustDayView {

    /**
     * calculate fills the result views and resetAll clears them. calculateView is the button whose
     * enabled state the text watchers toggle.
     */
    private TextView calculateView, oneYearView, expiryDateView, halfYearView, interestDaysView,
            everyHundredThousandDiscountView, interestPayableView, paidAmountView, editView, resetView, packUpEditView, outDiscountView;
    private TextView generateReceiptView;//生成回执单
    /**
     * The monthly and yearly rate fields rewrite each other. The inquiry and wire transfer fee
     * fields recompute the outgoing amount on every change.
     */
    private EditText ticketMoneyEdit, adjustDaysEdit, monthlyRateEdit, yearRateEdit, feeEdit, openBankEdit, payeeNameEdit, payeeAccountEdit,
            inquiryFeeEdit, wireTransferFeeEdit;
    /**
     * Its state sets the base that showAdjustDay adds the presenter's difference to: 3 days when
     * ticked, 0 when not.
     */
    private CheckBox offsiteCheckBox; //异地贴现
    /* 显示和隐藏 */
    private LinearLayout editLayout, resultLayout;
    private TextView startDateView;
    /* 剪贴 */
    private ClipboardManager clipboardManager;
    private CustomTitleView titleView;
    /**
     * Created in onCreate before initDates, which already asks it to load adjust days for the
     * default expiry date.
     */
    private CalculatorPresenter daysPresenter;
    /* 数据 */
    private String startDate;//贴现日
    private String expiryDate;//到期日
    /**
     * Set from the amount field only in validateInput, so the fee watchers work from the amount of
     * the last calculate press.
     */
    private double ticketMoney;//票面金额
    private double monthlyRate;//月利率
    /**
     * True when the user last typed into the yearly rate field; openReceipt uses it to pick which
     * rate to send.
     */
    private boolean isYearRate;//是否为年利率
    private double yearRate;//年利率
    private int interestDays;//计息天数
    /**
     * The offsite box and showAdjustDay keep it in step, but validateInput re-reads it from the
     * field, so hand edits count at calculate time.
     */
    private int adjustDays;//调整天数
    /**
     * Parsed as a whole number; an empty or unparseable fee field becomes 0.
     */
    private int fee;//费率 --> 手续费率
    private double everyHundredThousandDiscount;//每十万贴息
    private double interestPayable;//应付利息
    private double paidAmount;//实付款项
    /* 收款信息 */
    private String lastPayeeName, lastPayeeAccount, lastOpenBankName;
    /* 其它费用 */
    private int inquiryFee, wireTransferFee;//查询费  电汇费
    /**
     * Face amount minus interest payable minus inquiry and wire transfer fees. Rewritten by
     * calculate and by both fee watchers.
     */
    private double outDiscount;//出账金额

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_calculator);
        // Must exist before initDates, which calls loadAdjustDay on it.
        daysPresenter = new CalculatorPresenter(this);
        // Views must be bound before initDates writes the default dates into them.
        initViews();
        initDates();
        // Puts the keyboard on the amount field so entry can start at once.
        KeyboardUtils.showKeyboard(ticketMoneyEdit);
    }

    private void initViews() {
        titleView = findViewById(R.id.title_cal);
        titleView.setTitle(R.string.discount_cal);
        titleView.setBackListener(this);
        calculateView = findViewById(R.id.tv_cal_calculate);
        calculateView.setOnClickListener(this);
        ticketMoneyEdit = findViewById(R.id.et_cal_ticket_money);
        ticketMoneyEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(6)});
        ticketMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Calculate is enabled only when three things hold: the amount is a nonzero
                // number, the adjust days field is not empty, and either the monthly rate or the
                // fee is nonzero. The adjust days, monthly rate and fee watchers repeat this
                // check. For example, amount 100000, adjust days 0, an empty rate and fee 20
                // enables it, while amount 0 always disables it.
                if (isNonZeroNumber(charSequence.toString()) && !TextUtils.isEmpty(adjustDaysEdit.getText().toString())) {
                    String monthlyRateText = monthlyRateEdit.getText().toString();
                    String feeText = feeEdit.getText().toString();
                    if (isNonZeroNumber(monthlyRateText) || isNonZeroNumber(feeText)) {
                        calculateView.setEnabled(true);
                        calculateView.setTextColor(getResources().getColor(R.color.font_dark));
                        return;
                    }
                }
                // Any failed condition falls through to the disabled, greyed state.
                calculateView.setEnabled(false);
                calculateView.setTextColor(getResources().getColor(R.color.font_a7));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //贴现日 到期日
        startDateView = findViewById(R.id.tv_cal_discount);
        startDateView.setOnClickListener(this);
        expiryDateView = findViewById(R.id.tv_cal_expiry);
        expiryDateView.setOnClickListener(this);
        oneYearView = findViewById(R.id.tv_cal_one_year);
        halfYearView = findViewById(R.id.tv_cal_half_year);

        oneYearView.setOnClickListener(this);
        halfYearView.setOnClickListener(this);

        adjustDaysEdit = findViewById(R.id.et_adjust_days);
        // Set before the watcher is attached, so the watcher does not run while monthlyRateEdit
        // and feeEdit are still unassigned.
        adjustDaysEdit.setText("0");
        adjustDaysEdit.setFilters(new InputFilter[]{new MaxValueFilter()});
        adjustDaysEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same enable rule as the amount watcher, with the adjust days text taken from the
                // change itself; an empty field disables calculate.
                if (isNonZeroNumber(ticketMoneyEdit.getText().toString()) && !TextUtils.isEmpty(charSequence.toString())) {
                    String monthlyRateText = monthlyRateEdit.getText().toString();
                    String feeText = feeEdit.getText().toString();
                    if (isNonZeroNumber(monthlyRateText) || isNonZeroNumber(feeText)) {
                        calculateView.setEnabled(true);
                        calculateView.setTextColor(getResources().getColor(R.color.font_dark));
                        return;
                    }
                }
                calculateView.setEnabled(false);
                calculateView.setTextColor(getResources().getColor(R.color.font_a7));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        offsiteCheckBox = findViewById(R.id.cb_cal_offsite_add);
        offsiteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Reads the field text rather than the adjustDays field, so a hand-edited value is
                // the base for the shift.
                String text = adjustDaysEdit.getText().toString();
                int days = 0;
                if (!TextUtils.isEmpty(text)) {
                    days = Integer.parseInt(text);
                }
                // Ticking adds 3 days with a cap of 15, and unticking removes 3 with a floor of 0.
                // Ticked, 10 becomes 13 and 14 becomes 15; unticked, 7 becomes 4 and 2 becomes 0.
                if (isChecked) {
                    //增加
                    if (days > 12) {
                        adjustDaysEdit.setText("15");
                        adjustDays = 15;
                    } else {
                        adjustDaysEdit.setText(days + 3 + "");
                        adjustDays = days + 3;
                    }
                } else {
                    //减掉
                    if (days < 4) {
                        adjustDaysEdit.setText("0");
                        adjustDays = 0;
                    } else {
                        adjustDaysEdit.setText(days - 3 + "");
                        adjustDays = days - 3;
                    }
                }
                // Keeps the cursor at the end after the text is replaced.
                adjustDaysEdit.setSelection(adjustDaysEdit.getText().length());
            }
        });
        // Starts unticked; the listener runs only if this actually changes the state.
        offsiteCheckBox.setChecked(false);

        //贴现利率
        monthlyRateEdit = findViewById(R.id.et_cal_monthly_rate);
        yearRateEdit = findViewById(R.id.et_cal_year_rate);
        monthlyRateEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(6)});
        yearRateEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(6)});

        monthlyRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only text the user types into this field converts the rate. When the yearly
                // watcher writes this field, it is not focused, so the two watchers do not feed
                // back into each other.
                if (monthlyRateEdit.isFocused()) {
                    isYearRate = false;
                    try {
                        monthlyRate = Double.parseDouble(charSequence.toString());
                        // The yearly rate is the monthly rate times 1.2; for example, 3.5 gives
                        // 4.2.
                        yearRate = monthlyRate * 1.2;
                        // Formatted to six decimals, then trimmed: 4.200000 becomes 4.2, and a
                        // whole result such as 6.000000 loses its zeros and then its dot to become
                        // 6. The dot check keeps the zeros of text that has no fractional part.
                        String yearR = String.format("%.6f", yearRate);
                        if (yearR.indexOf(".") > 0) {
                            //正则表达
                            yearR = yearR.replaceAll("0+?$", "");//去掉多余的0
                            yearR = yearR.replaceAll("[.]$", "");//如最后一位是.则去掉
                        }
                        yearRateEdit.setText(yearR);
                    } catch (NumberFormatException e) {
                        // Empty or unparseable text, such as a lone dot, clears the yearly field
                        // and zeroes both rates.
                        yearRateEdit.setText("");
                        monthlyRate = 0;
                        yearRate = 0;
                    }
                }
                // Runs on every change, including text written by the yearly watcher, which is how
                // typing a yearly rate also refreshes the calculate button.
                if (isNonZeroNumber(ticketMoneyEdit.getText().toString()) && !TextUtils.isEmpty(adjustDaysEdit.getText().toString())) {
                    String monthlyRateText = charSequence.toString();
                    String feeText = feeEdit.getText().toString();
                    if (isNonZeroNumber(monthlyRateText) || isNonZeroNumber(feeText)) {
                        calculateView.setEnabled(true);
                        calculateView.setTextColor(getResources().getColor(R.color.font_dark));
                        return;
                    }
                }
                calculateView.setEnabled(false);
                calculateView.setTextColor(getResources().getColor(R.color.font_a7));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        yearRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mirror of the monthly watcher. The monthly rate is the yearly rate divided by
                // 1.2, rounded half up to 9 decimals; 4.2 gives 3.5, shown trimmed as 3.5.
                if (yearRateEdit.isFocused()) {
                    isYearRate = true;
                    try {
                        yearRate = Double.parseDouble(charSequence.toString());
                        BigDecimal bigDecimal = BigDecimal.valueOf(yearRate);
                        BigDecimal ratio = BigDecimal.valueOf(1.2);
                        //保留小数位数，舍入模式
                        monthlyRate = bigDecimal.divide(ratio, 9, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String monthlyR = String.format("%.6f", monthlyRate);
                        if (monthlyR.indexOf(".") > 0) {
                            //正则表达
                            monthlyR = monthlyR.replaceAll("0+?$", "");//去掉多余的0
                            monthlyR = monthlyR.replaceAll("[.]$", "");//如最后一位是.则去掉
                        }
                        // Writing the monthly field fires its watcher. That watcher skips
                        // conversion because its field is not focused, but it re-checks the
                        // calculate button.
                        monthlyRateEdit.setText(monthlyR);
                    } catch (NumberFormatException e) {
                        // Failure clears the monthly field and zeroes both rates, which also greys
                        // out calculate unless a nonzero fee keeps it enabled.
                        monthlyRateEdit.setText("");
                        monthlyRate = 0;
                        yearRate = 0;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        feeEdit = findViewById(R.id.et_cal_fee);
        feeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same enable rule, with the fee text taken from the change; a nonzero fee alone
                // can enable calculate without any rate.
                if (isNonZeroNumber(ticketMoneyEdit.getText().toString()) && !TextUtils.isEmpty(adjustDaysEdit.getText().toString())) {
                    String monthlyRateText = monthlyRateEdit.getText().toString();
                    String feeText = charSequence.toString();
                    if (isNonZeroNumber(monthlyRateText) || isNonZeroNumber(feeText)) {
                        calculateView.setEnabled(true);
                        calculateView.setTextColor(getResources().getColor(R.color.font_dark));
                        return;
                    }
                }
                calculateView.setEnabled(false);
                calculateView.setTextColor(getResources().getColor(R.color.font_a7));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        resetView = findViewById(R.id.tv_cal_reset);
        resetView.setOnClickListener(this);
        //计算信息
        resultLayout = findViewById(R.id.ll_cal_calculate);
        // Copies a text summary of the stored results. Interest days, discount per hundred
        // thousand, interest payable, amount received and outgoing amount are always included;
        // payee name, account, bank and the two fees only when their fields are not empty.
        resultLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ToastUtils.showToast(R.string.already_copy);
                StringBuffer sb = new StringBuffer();
                sb.append("计息天数：").append(interestDays).append("天\n");
                sb.append("每10万贴息：").append(everyHundredThousandDiscount).append("元\n");
                sb.append("应付利息：").append(interestPayable).append("元\n");
                sb.append("实收金额：").append(paidAmount).append("元\n");
                if (!TextUtils.isEmpty(payeeNameEdit.getText().toString())) {
                    sb.append("收款人名称：").append(payeeNameEdit.getText().toString()).append("\n");
                }
                if (!TextUtils.isEmpty(payeeAccountEdit.getText().toString())) {
                    sb.append("收款人账户：").append(payeeAccountEdit.getText().toString()).append("\n");
                }
                if (!TextUtils.isEmpty(openBankEdit.getText().toString())) {
                    sb.append("开户行名称：").append(openBankEdit.getText().toString()).append("\n");
                }
                if (!TextUtils.isEmpty(wireTransferFeeEdit.getText().toString())) {
                    sb.append("电汇费：").append(wireTransferFeeEdit.getText().toString()).append("元/笔\n");
                }
                if (!TextUtils.isEmpty(inquiryFeeEdit.getText().toString())) {
                    sb.append("查询费：").append(inquiryFeeEdit.getText().toString()).append("元/笔\n");
                }
                sb.append("出账金额：").append(outDiscount).append("元\n");
                ClipData clip = ClipData.newPlainText("calculator", sb.toString());
                clipboardManager.setPrimaryClip(clip);
                return false;
            }
        });
        // Assigned after the long click listener that uses it; the listener only runs on a later
        // long press, by which time this is set.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        interestDaysView = findViewById(R.id.tv_cal_interest_days);
        everyHundredThousandDiscountView = findViewById(R.id.tv_everyhundredthousand_discount);
        interestPayableView = findViewById(R.id.tv_cal_interest_payable);
        paidAmountView = findViewById(R.id.tv_paid_amount);
        //收款信息及其它费用
        editLayout = findViewById(R.id.ll_cal_edit);
        editView = findViewById(R.id.tv_cal_edit);
        editView.setOnClickListener(this);
        outDiscountView = findViewById(R.id.tv_out_discount);
        openBankEdit = findViewById(R.id.et_edit_open_bank);
        payeeAccountEdit = findViewById(R.id.et_edit_payee_account);
        payeeNameEdit = findViewById(R.id.et_edit_payee_name);
        inquiryFeeEdit = findViewById(R.id.et_cal_inquiry_fee);
        wireTransferFeeEdit = findViewById(R.id.et_cal_wiretransfer_fee);
        wireTransferFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as zero, so clearing the field removes the fee from the
                // outgoing amount at once.
                if (TextUtils.isEmpty(editable.toString())) {
                    wireTransferFee = 0;
                } else {
                    wireTransferFee = Integer.parseInt(editable.toString());
                }
                // Uses ticketMoney and interestPayable from the last validateInput and calculate;
                // before the first calculation both are still zero.
                outDiscount = MoneyUtils.subtractDeductions(ticketMoney, interestPayable, inquiryFee, wireTransferFee);
                // Shows the formatted amount without its first character, the same way calculate
                // shows interest payable.
                outDiscountView.setText("" + MoneyUtils.formatCurrency(outDiscount).substring(1));
            }
        });

        inquiryFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same as the wire transfer watcher: empty means zero, and the outgoing amount is
                // recomputed with both current fees.
                if (TextUtils.isEmpty(editable.toString())) {
                    inquiryFee = 0;
                } else {
                    inquiryFee = Integer.parseInt(editable.toString());
                }
                outDiscount = MoneyUtils.subtractDeductions(ticketMoney, interestPayable, inquiryFee, wireTransferFee);
                outDiscountView.setText("" + MoneyUtils.formatCurrency(outDiscount).substring(1));
            }
        });

        packUpEditView = findViewById(R.id.tv_pack_up_edit);
        packUpEditView.setOnClickListener(this);
        generateReceiptView = findViewById(R.id.tv_generate_receipt);
        generateReceiptView.setOnClickListener(this);
    }

    private void initDates() {
        // Default dates: today for the discount date and addMonths with a null base and 12 months
        // for the expiry. resetAll restores the same pair.
        startDate = DateUtils.getToday();
        startDateView.setText(startDate + " " + DateUtils.getWeekday(startDate));
        expiryDate = DateUtils.addMonths(null, 12);
        expiryDateView.setText(expiryDate + " " + DateUtils.getWeekday(expiryDate));
        //获取调整天数
        daysPresenter.loadAdjustDay(expiryDate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cal_discount://贴现日
                // Start date mode: the picker allows its whole fixed range.
                showStartDatePicker(startDate);
                break;
            case R.id.tv_cal_expiry://到期日
                // Expiry mode: the picker's range begins at the current start date.
                showDatePicker(startDate,expiryDate);
                break;
            case R.id.tv_cal_one_year://一年
                // Counts twelve months from the chosen start date. The box is unticked before
                // loading, so the base is 0 whenever showAdjustDay receives the presenter's
                // answer.
                expiryDate = DateUtils.addMonths(startDate, 12);
                expiryDateView.setText(expiryDate + " " + DateUtils.getWeekday(expiryDate));
                //取消异地贴现
                offsiteCheckBox.setChecked(false);
                //重新获取优化天数
                daysPresenter.loadAdjustDay(expiryDate);

                // Highlights the one year option and clears the half year highlight; the half year
                // case swaps them back.
                halfYearView.setTextAppearance(this, R.style.item_cal_end);
                oneYearView.setTextAppearance(this, R.style.item_cal_content);
                halfYearView.setBackground(null);
                oneYearView.setBackgroundResource(R.drawable.shape_btn_yellow);
                break;
            case R.id.tv_cal_half_year://半年
                // Six months from the start date. Ticking the box first makes its listener add 3
                // days to the field; the later showAdjustDay answer then sets the field to 3 plus
                // the difference.
                expiryDate = DateUtils.addMonths(startDate, 6);
                expiryDateView.setText(expiryDate + " " + DateUtils.getWeekday(expiryDate));
                //勾选异地贴现
                offsiteCheckBox.setChecked(true);
                //重新优化天数
                daysPresenter.loadAdjustDay(expiryDate);
                halfYearView.setTextAppearance(this, R.style.item_cal_content);
                oneYearView.setTextAppearance(this, R.style.item_cal_end);
                halfYearView.setBackgroundResource(R.drawable.shape_btn_yellow);
                oneYearView.setBackground(null);
                break;
            case R.id.tv_cal_calculate://计算
                // validateInput must run first because it parses ticketMoney, adjustDays and fee,
                // which calculate reads.
                if (validateInput()) {
                    resultLayout.setVisibility(View.VISIBLE);
                    //调用计算方法
                    calculate();
                }
                break;
            case R.id.tv_cal_reset://重置
                resetAll();
                break;
            case R.id.tv_pack_up_edit://收起
                // Hides the payee and extra fee section and shows the expand button again; the
                // expand case below does the reverse.
                editLayout.setVisibility(View.GONE);
                editView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_generate_receipt://生成回执单
                openReceipt();
                break;
            case R.id.tv_cal_edit://展开
                editLayout.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void showAdjustDay(int difference) {
        // Base is 3 days when the offsite box is ticked and 0 otherwise, plus the presenter's
        // difference. Ticked with difference 2 gives 5; unticked with difference 2 gives 2.
        if (offsiteCheckBox.isChecked()) {
            adjustDays = 3;
        } else {
            adjustDays = 0;
        }
        adjustDays += difference;
        // Overwrites any hand edit. Setting the text fires the adjust days watcher, which
        // re-checks the calculate button.
        adjustDaysEdit.setText("" + adjustDays);
    }

    @Override
    public void showEmpty() {

    }

    private void resetAll() {
        // Returns every input, date, option highlight and result to the state initViews and
        // initDates leave on a fresh screen.
        ticketMoneyEdit.setText("");
        ticketMoney = 0;
        startDate = DateUtils.getToday();
        startDateView.setText(startDate + " " + DateUtils.getWeekday(startDate));
        expiryDate = DateUtils.addMonths(null, 12);
        expiryDateView.setText(expiryDate + " " + DateUtils.getWeekday(expiryDate));

        halfYearView.setTextAppearance(this, R.style.item_cal_end);
        oneYearView.setTextAppearance(this, R.style.item_cal_content);
        oneYearView.setBackgroundResource(R.drawable.shape_btn_yellow);
        halfYearView.setBackground(null);

        // The presenter's answer later rewrites the adjust days field through showAdjustDay, using
        // the unticked base of 0.
        daysPresenter.loadAdjustDay(expiryDate);
        offsiteCheckBox.setChecked(false);
        monthlyRate = 0;
        monthlyRateEdit.setText("");
        yearRate = 0;
        yearRateEdit.setText("");
        fee = 0;
        feeEdit.setText("");
        interestDays = 0;
        interestDaysView.setText("");
        everyHundredThousandDiscount = 0;
        everyHundredThousandDiscountView.setText("");
        interestPayable = 0;
        interestPayableView.setText("");
        paidAmount = 0;
        paidAmountView.setText("");
        lastPayeeName = null;
        payeeNameEdit.setText("");
        lastPayeeAccount = null;
        payeeAccountEdit.setText("");
        lastOpenBankName = null;
        openBankEdit.setText("");
        inquiryFee = 0;
        inquiryFeeEdit.setText("");
        wireTransferFee = 0;
        wireTransferFeeEdit.setText("");
        // Reset after both fee fields, because clearing them fired their watchers, which had
        // already rewritten outDiscount and its view.
        outDiscount = 0;
        outDiscountView.setText("");
        // Hides the results and the payee section and shows the expand button, as on a fresh
        // screen.
        resultLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
    }

    private void calculate() {
        // adjustDays holds the whole adjust days field as parsed by validateInput, so manual
        // edits count. Example: 181 days between the dates plus 3 gives 184.
        interestDays = DateUtils.daysBetween(startDate, expiryDate) + adjustDays;
        interestDaysView.setText(interestDays + "");

        // 计算应付利息
        interestPayable = MoneyUtils.calculateFee(ticketMoney, monthlyRate, interestDays, fee);
        // Interest payable above uses the monthly rate, which the yearly field keeps converted,
        // with the parsed fee and the interest days. Writing the fee back makes an empty or
        // unparseable fee field show 0 after calculating.
        feeEdit.setText("" + fee);
        // The formatted currency is shown without its first character.
        String interest = MoneyUtils.formatCurrency(interestPayable);
        interestPayableView.setText(interest.substring(1));

        //计算每十万贴息
        everyHundredThousandDiscount = MoneyUtils.computeRate(interestPayable, ticketMoney);
        // Derived by computeRate from interest payable and the face amount, and shown unformatted.
        everyHundredThousandDiscountView.setText("" + everyHundredThousandDiscount);

        // 计算实付账款
        paidAmount = MoneyUtils.subtractAmount(ticketMoney, interestPayable);
        // Amount paid is the face amount minus interest payable, shown with the currency sign
        // removed.
        String paid = MoneyUtils.formatCurrency(paidAmount);
        paidAmountView.setText(paid.replace("￥", ""));

        //计算出账金额
        outDiscount = MoneyUtils.subtractDeductions(ticketMoney, interestPayable, inquiryFee, wireTransferFee);
        // The outgoing amount also deducts the inquiry and wire fees currently held from their
        // watchers.
        String out = MoneyUtils.formatCurrency(outDiscount);
        outDiscountView.setText(out.replace("￥", ""));
    }

    /**
     * 非空验证
     */
    private boolean validateInput() {
        // Besides checking input, this stores ticketMoney, adjustDays and fee as side effects.
        // Unparseable money or adjust days return false with no message, while an unparseable fee
        // just becomes 0.
        String ticketMoneyText = ticketMoneyEdit.getText().toString();
        try {
            ticketMoney = Double.parseDouble(ticketMoneyText);
        } catch (NumberFormatException e) {
            return false;
        }
        // Requires at least one day between the dates; an expiry on the discount date gives 0 and
        // is rejected with a toast. ticketMoney is already stored by this point.
        if (DateUtils.daysBetween(startDate, expiryDate) <= 0) {
            ToastUtils.showToast("到期日必须大于贴现日");
            return false;
        }
        String adjustDaysText = adjustDaysEdit.getText().toString();
        try {
            adjustDays = Integer.parseInt(adjustDaysText);
        } catch (NumberFormatException e) {
            return false;
        }
        String feeText = feeEdit.getText().toString();
        try {
            fee = Integer.parseInt(feeText);
        } catch (NumberFormatException e) {
            fee = 0;
        }
        return true;
    }

    /**
     * 打开回执单
     */
    private void openReceipt() {
        // Payee details come from the current field text. The numeric extras are the stored
        // fields, so they reflect the last calculate press and any later fee edits.
        Intent intent = new Intent(this, ReceiptActivity.class);
        intent.putExtra("payeeName", payeeNameEdit.getText().toString());
        intent.putExtra("payeeAccount", payeeAccountEdit.getText().toString());
        intent.putExtra("openBankName", openBankEdit.getText().toString());
        intent.putExtra("outDiscount", outDiscount);
        intent.putExtra("ticketMoney", ticketMoney);
        intent.putExtra("expiryDate", expiryDate);
        intent.putExtra("interestDays", interestDays);
        //利率
        if (isYearRate) {
            intent.putExtra("Rate", yearRate);
        } else {
            intent.putExtra("Rate", monthlyRate);
        }
        intent.putExtra("isYearRate", isYearRate);
        intent.putExtra("fee", fee);
        intent.putExtra("inquiryFee", inquiryFee);
        intent.putExtra("wireTransferFee", wireTransferFee);
        intent.putExtra("everyHundredThousandDiscount", everyHundredThousandDiscount);
        startActivity(intent);
    }

    /**
     * 判断字符串是不是非零的数字
     */
    private boolean isNonZeroNumber(String str) {
        // Empty, malformed and zero texts all give false: 0.00 gives false, while 0.5 and -5 give
        // true.
        if (!TextUtils.isEmpty(str)) {
            try {
                double num = Double.parseDouble(str);
                if (num != 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause to report the screen's visible period to the Umeng analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void showStartDatePicker(String selectedDate) {
        // A null discount date puts showDatePicker in start date mode.
        showDatePicker(null,selectedDate);
    }

    /**
     * discountDate 为空时选择贴现日，否则选择到期日
     */
    public void showDatePicker(String discountDate,String selectedDate) {
        cn.addapp.pickers.picker.DatePicker picker = new cn.addapp.pickers.picker.DatePicker(this);
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        // The date is split into parts that are passed as year, month and day to the picker's
        // selected item.
        int[] selectedDateParts = DateUtils.splitDates(selectedDate);
        // Start date mode allows the full fixed range and preselects the current start date.
        if(discountDate==null){
            picker.setRangeStart(2000, 1, 1);
            picker.setRangeEnd(2050, 1, 1);
            picker.setSelectedItem(selectedDateParts[0], selectedDateParts[1], selectedDateParts[2]);
        }else {
            int[] discountDateParts = DateUtils.splitDates(discountDate);
            // Expiry mode starts the range at the discount date. It preselects the current expiry
            // only if that date falls after the discount date, otherwise the discount date itself,
            // so an earlier expiry is never shown as selected.
            picker.setRangeStart(discountDateParts[0], discountDateParts[1], discountDateParts[2]);
            picker.setRangeEnd(2050, 1, 1);
            int days = DateUtils.daysBetween(discountDate, selectedDate);
            if (days > 0) {
                picker.setSelectedItem(selectedDateParts[0], selectedDateParts[1], selectedDateParts[2]);
            } else {
                picker.setSelectedItem(discountDateParts[0], discountDateParts[1], discountDateParts[2]);
            }
        }
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new cn.addapp.pickers.picker.DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                StringBuffer sb = new StringBuffer();
                // Builds the picked date as year-month-day from the picker's strings.
                sb.append(year).append("-").append(month).append("-").append(day);
                // Picking a start date changes only that date. The expiry and adjust days stay as
                // they were until the expiry is picked again or a one year or half year option is
                // chosen.
                if(discountDate==null){
                    startDate = sb.toString();
                    startDateView.setText(startDate + " " + DateUtils.getWeekday(startDate));
                }else {
                    expiryDate = sb.toString();
                    expiryDateView.setText(expiryDate + " " + DateUtils.getWeekday(expiryDate));
                    // A new expiry date asks the presenter to load adjust days again.
                    daysPresenter.loadAdjustDay(expiryDate);
                }
            }
        });
        picker.show();
    }
}
