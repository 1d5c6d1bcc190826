package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One month's income or withdrawal records of an account, with its total:
 * data : {"coin_number":120,"list":[...]}.
 */
public class WithDrawResp extends BaseResult {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        @SerializedName("coin_number")
        private int coin_number;
        @SerializedName("list")
        private List<ListBean> list;

        public int getCoin_number() {
            return coin_number;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * type > 0 is income (1 article, 2 picture set, 4 video, other short video), otherwise a
         * withdrawal. number is the amount as text.
         */
        public static class ListBean {
            @SerializedName("type")
            private int type;
            @SerializedName("number")
            private String number;
            @SerializedName("create_time")
            private String create_time;

            public int getType() {
                return type;
            }

            public String getNumber() {
                return number;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
