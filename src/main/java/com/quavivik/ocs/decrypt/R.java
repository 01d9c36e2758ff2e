package com.quavivik.ocs.decrypt;

public final class R {
    public static final class styleable {
        public static final int[] RoundedNetworkImageView = { android.R.attr.src,
            R.attr.rniv_errorImage, R.attr.rniv_isCircle, R.attr.rniv_cornerRadius };

        public static final int RoundedNetworkImageView_android_src = 0;

        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;

        public static final int RoundedNetworkImageView_rniv_errorImage = 1;

        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    }

    public static final class string{
        public static final int app_name=0x7f08003d;
    }

    public static final class id
    {
        public static final int restvolley_image_imageview_tag = 2131623961;
    }

    public static final class attr {

        public static final int rniv_cornerRadius = 2130772478;

        public static final int rniv_errorImage = 2130772476;

        public static final int rniv_isCircle = 2130772477;
    }
}
