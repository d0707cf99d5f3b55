package jp.co.pelsarix.fzgex.resources;

public final class R {
    public static final class integer {
        public static final int google_play_services_version = 2131427331;
    }
}
