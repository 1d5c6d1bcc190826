package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * Response of tvradio/Tvprogram/tvProgramList: {"code":200,"msg":"","data":{"list":[...]}}.
 */
public class TvProgramData extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One programme. start_time is unix seconds as a string; an empty replay_url means it is
         * live (or not yet aired).
         */
        public static class ListBean {
            private int tv_program_id;
            private int tv_id;
            private String tv_program_name;
            private String start_time;
            private String replay_url;
            /** Highlighted as the one playing; local only, not part of the JSON. */
            private transient boolean playing;

            public int getTv_program_id() {
                return tv_program_id;
            }

            public int getTv_id() {
                return tv_id;
            }

            public String getTv_program_name() {
                return tv_program_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getReplay_url() {
                return replay_url;
            }

            public boolean isPlaying() {
                return playing;
            }

            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }
    }
}
