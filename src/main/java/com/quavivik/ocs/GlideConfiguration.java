/*
 * Sets Glide's startup options: ARGB_8888 decoding, a disk LRU cache in an imageCache folder, and
 * a dedicated view tag id for image targets. No extra components are registered.
 */
package com.quavivik.ocs;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.quavivik.ocs.player.R;

public class GlideConfiguration implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
		// The cast applies to maxMemory before dividing, and the result is used only as the disk
		// cache's byte limit: for a 256 MB heap, 268435456 / 8 / 2 gives 16777216 bytes, which is
		// 16 MB.
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8 / 2;
		// The external cache directory is used only when the storage state is exactly "mounted";
		// otherwise the cache goes in the app's internal cache directory.
		String externalCacheDir = "mounted".equals(Environment.getExternalStorageState()) ?
				context.getExternalCacheDir().getPath() + "/imageCache/" :
				context.getCacheDir().getPath() + "/imageCache/";
		builder.setDiskCache(new DiskLruCacheFactory(externalCacheDir, memoryCacheSize));
		// Glide stores its request under this id instead of the view's plain tag, which leaves
		// setTag(Object) free for app code.
		ViewTarget.setTagId(R.id.ocs_glide_tag_id);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {

	}

}
