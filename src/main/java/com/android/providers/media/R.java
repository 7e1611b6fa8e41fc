package com.android.providers.media;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int maximum_thumb_size = 2130903040;
    }

    public static final class drawable {
        public static final int ic_search_category_music_album = 2130837504;
        public static final int ic_search_category_music_artist = 2130837505;
        public static final int ic_search_category_music_song = 2130837506;
    }

    public static final class string {
        public static final int app_label = 2130968577;
        public static final int artist_label = 2130968579;
        public static final int uid_label = 2130968576;
        public static final int upgrade_msg = 2130968578;
    }
}
