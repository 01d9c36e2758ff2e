package com.quavivik.doraemon;

public final class R
{
    public static final class attr
    {
        public static final int rniv_cornerRadius = 0x7f0101fe;
        public static final int rniv_errorImage = 0x7f0101fc;
        public static final int rniv_isCircle = 0x7f0101fd;
        
    }
    
    public static final class string
    {
        public static final int app_name = 0x7f08003d;
        
    }
    
    public static final class id
    {
        public static final int restvolley_image_imageview_tag = 0x7f0e0019;
    }
    
    public static final class styleable
    {
        public static final int[] RoundedNetworkImageView = new int[] {
                android.R.attr.src,
                R.attr.rniv_errorImage,
                R.attr.rniv_isCircle,
                R.attr.rniv_cornerRadius
            };
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
    }
}
