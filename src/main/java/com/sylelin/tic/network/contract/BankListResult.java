/*
 * Holds a list of bank branch records, each a plain holder of six strings read through getters.
 * The class declares no setters or constructors, so every field stays at its default unless it is
 * filled from outside.
 */
package com.sylelin.tic.network.contract;

import java.util.List;

/**
 * Reply of fetchBankList: the bank branches found, each with its bank number (行号).
 */
public class BankListResult {
    private List<Bank> banks;

    public List<Bank> getBanks() {
        return banks;
    }

    public static class Bank {
        /**
         * The branch's bank number, returned by getNo.
         */
        private String no;
        private String name;
        private String province;
        private String city;
        private String phone;
        private String address;

        public String getNo() {
            return no;
        }

        public String getName() {
            return name;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }
    }
}
