package com.sylelin.tic.filter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Discount arithmetic of the calculator. Face amounts are in 万 yuan, the monthly rate in ‰ (a
 * month counted as 30 days), fees per 100,000 yuan and the results in yuan.
 */
public class MoneyUtils {

    /** Interest for days at the monthly rate, plus the fee per 100,000 yuan; in yuan, to the fen. */
    public static double calculateFee(double money, double monthlyRate, int days, int fee) {
        BigDecimal yuan = BigDecimal.valueOf(money).multiply(BigDecimal.valueOf(10000));
        BigDecimal interest = yuan.multiply(BigDecimal.valueOf(monthlyRate)).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(30000), 10, RoundingMode.HALF_UP);
        BigDecimal charge = yuan.multiply(BigDecimal.valueOf(fee)).divide(BigDecimal.valueOf(100000), 10, RoundingMode.HALF_UP);
        return interest.add(charge).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The interest per 100,000 yuan of face amount. */
    public static double computeRate(double interest, double money) {
        if (money == 0) {
            return 0;
        }
        return BigDecimal.valueOf(interest).multiply(BigDecimal.valueOf(10))
                .divide(BigDecimal.valueOf(money), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The face amount in yuan less the interest. */
    public static double subtractAmount(double money, double interest) {
        return BigDecimal.valueOf(money).multiply(BigDecimal.valueOf(10000))
                .subtract(BigDecimal.valueOf(interest)).doubleValue();
    }

    /** The face amount in yuan less the interest and the two fees of the payment. */
    public static double subtractDeductions(double money, double interest, int inquiryFee, int wireTransferFee) {
        return subtractAmount(money, interest) - inquiryFee - wireTransferFee;
    }

    /** "￥1,234.50" */
    public static String formatCurrency(double yuan) {
        return "￥" + new DecimalFormat("#,##0.00").format(yuan);
    }

    /** "￥1234.50" */
    public static String formatMoney(double yuan) {
        return "￥" + new DecimalFormat("0.00").format(yuan);
    }
}
