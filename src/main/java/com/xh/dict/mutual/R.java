package com.xh.dict.mutual;

public final class R {
    private R() {}

    public static final class string {
        public static final int mutual_dict_auto_switch_page_receiver_action = 2131755243;
        public static final int mutual_dict_search_word_action = 2131755244;

        private string() {}
    }
}
