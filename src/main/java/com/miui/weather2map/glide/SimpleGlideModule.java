/*
 * Configures Glide for the app. Requests default to ARGB_8888 decoding, Glide's log level is set,
 * and no extra components are registered.
 */
package com.miui.weather2map.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class SimpleGlideModule extends AppGlideModule {
   private DecodeFormat getDecodeFormat() {
      return DecodeFormat.PREFER_ARGB_8888;
   }

   @Override
   public void registerComponents(Context context, Glide glide, Registry registry) {
   }

   @Override
   public void applyOptions(Context context, GlideBuilder builder) {
      builder.setDefaultRequestOptions((new RequestOptions()).format(this.getDecodeFormat()));
      // 6 is the value of android.util.Log.ERROR, so Glide logs only error-level messages.
      builder.setLogLevel(6);
   }
}
