/*
 * Draws one temperature and its degree sign onto a Canvas for a host Drawable, picking which entry
 * of the temperatures and weatherTypes lists to show from an animated rotation value.
 * startAdmission has Folme animate the inner AdmissionAnim's "rotation" property, and its setter
 * runs updateRotation. That recomputes the shared TextParams and asks the Drawable to redraw, and
 * draw then reads those params. Each 360 degrees of rotation maps to one list index, so the two
 * lists are read in parallel by the same index.
 */
package com.miui.weather2map.majestic.common;

import com.miui.weather2map.R;
import utils.DeviceUtils;
import utils.Logger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.miui.weather2map.tools.FontUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

public class MajesticText {
   private final int smallSize;
   private final int largeSize;
   private final int offset;
   private final Context context;
   private final Paint textPaint;
   private final Paint glowPaint;
   /**
    * Static, so every constructor call overwrites the value all instances see. It is the
    * vertically centred text baseline minus one text size.
    */
   public static float baseline;
   private int currentIndex;
   private int previousIndex;
   private float rotationBase;
   private float textSize;
   private float degreeTextSize;
   private float centerY;
   private float shadowY;
   private float scale = 1.0F;
   /**
    * Integer entries, read in parallel with weatherTypes at the index derived from the rotation.
    */
   private List temperatures = new ArrayList();
   private List weatherTypes = new ArrayList();
   private Drawable drawable;
   private String degreeSymbol = "°";
   private LinearGradient linearGradient;
   private RadialGradient radialGradient;
   private TextParams params = new TextParams();
   private MajesticText.AdmissionAnim admissionAnim = new MajesticText.AdmissionAnim();
   private Matrix shaderMatrix = new Matrix();

   public MajesticText(Drawable drawable, Context context) {
      this.context = context;
      this.largeSize = context.getResources().getDimensionPixelSize(DeviceUtils.isLargeLayout(context) ? R.dimen.majestic_text_bottom_large : R.dimen.majestic_text_bottom);
      this.smallSize = context.getResources().getDimensionPixelSize(R.dimen.majestic_text_top);
      this.offset = context.getResources().getDimensionPixelSize(R.dimen.majestic_text_shadow_offset);
      // Midway between the top and bottom dimensions, e.g. top 100 and bottom 300 give 200.
      this.centerY = this.smallSize + (this.largeSize - this.smallSize) / 2.0F;
      int height = DeviceUtils.getScreenHeight(context);
      this.textSize = context.getResources().getDimension(R.dimen.majestic_temperature_text_size);
      this.degreeTextSize = context.getResources().getDimension(R.dimen.majestic_degree_text_size);
      this.drawable = drawable;
      this.textPaint = new Paint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      this.textPaint.setTextAlign(Paint.Align.CENTER);
      this.textPaint.setTextSize(this.textSize);
      this.glowPaint = new Paint();
      this.glowPaint.setAntiAlias(true);
      this.glowPaint.setTextSize((float)context.getResources().getDimensionPixelSize(R.dimen.majestic_glow_text_size));
      this.glowPaint.setStrokeWidth(0.0F);
      this.glowPaint.setColor(Color.BLACK);
      this.glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      this.glowPaint.setTextAlign(Paint.Align.CENTER);
      // ascent is negative, so subtracting half of descent plus ascent lowers the baseline far
      // enough to centre the glyphs on centerY.
      baseline = this.centerY - (this.textPaint.descent() + this.textPaint.ascent()) / 2.0F - this.textPaint.getTextSize();
      float startY = this.centerY - (this.textPaint.descent() + this.textPaint.ascent()) / 2.0F;
      float endY = this.centerY + (this.textPaint.descent() + this.textPaint.ascent()) / 2.0F;
      // Vertical two-colour gradient spanning the glyph height around centerY, used for text whose
      // weather type is non-zero.
      this.linearGradient = new LinearGradient(0.0F, startY, 0.0F, endY, new int[]{-134217729, -687865857}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
      float centerX = (float)DeviceUtils.getScreenWidth() / 2.0F;
      float centerY = (float)height * 0.25F;
      float radius = (float)height * 0.15F;
      // Centred horizontally a quarter of the way down the screen, with a radius of 15% of the
      // height. A 2000 px screen gives centre y 500 and radius 300.
      this.radialGradient = new RadialGradient(centerX, centerY, radius, new int[]{-1, 16777215}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
      this.glowPaint.setShader(this.radialGradient);
      // The centred baseline pushed down by the shadow offset.
      this.shadowY = this.centerY - (this.textPaint.descent() + this.textPaint.ascent()) / 2.0F + (float)this.offset;
   }

   // Derives tilt, horizontal offset, depth and fade of the text from the current rotation angle.
   private void updateRotation(float rotation) {
      this.params.rotation = rotation;
      // Java's % keeps the sign, so the value lies in (-360, 360).
      float normalizedRotation = rotation % 360.0F;
      float tilt = Math.abs(normalizedRotation) >= 180.0F ? 90.0F : -90.0F;
      this.params.tilt = (float)((double)tilt * Math.sin(Math.PI * (double)normalizedRotation / 360.0));
      // Worked values: rotation 0 gives offsetX 0, depth 0 and depthAlpha 1 (text in front).
      // Rotation 90 gives offsetX -200, depth 100 and depthAlpha 0.25. Rotation 180 gives depth
      // 200 and depthAlpha 0 (text hidden behind).
      this.params.offsetX = (float)Math.cos(Math.PI * (double)(normalizedRotation + 90.0F) / 180.0) * 200.0F;
      this.params.depth = (float)(100.0 - 200.0 * Math.sin(Math.PI * (double)(normalizedRotation + 90.0F) / 180.0) / 2.0);
      this.params.depthAlpha = Math.max(0.0F, 1.0F - 1.5F * (this.params.depth / 200.0F));
      // Without this the host Drawable would not redraw with the new params.
      this.invalidate();
   }

   public void startAdmission(int targetIndex) {
      this.admissionAnim.animateToIndex(targetIndex);
   }

   public void draw(Canvas canvas) {
      if (!this.temperatures.isEmpty() && !this.weatherTypes.isEmpty()) {
         // Every full turn of 360 degrees advances to the next temperature entry.
         int temperatureIndex = (int)((this.params.rotation + 180.0F) / 360.0F);
         if (temperatureIndex < this.temperatures.size() && temperatureIndex >= 0) {
            int temperature = (Integer)this.temperatures.get(temperatureIndex);
            // Values outside the open range -462..212 are logged instead of drawn.
            if (temperature < 212 && temperature > -462) {
               int weatherType = (Integer)this.weatherTypes.get(temperatureIndex);
               this.textPaint.setTextSize(this.textSize);
               this.textPaint.setTypeface(FontUtils.temperatureTypeface);
               int textWidth = DeviceUtils.getTextWidth(this.textPaint, temperature + this.degreeSymbol);
               // Type 0 uses solid white faded by depth, scale, params.alpha and 0.8. With all
               // three at 1 the alpha is 204; other types use the linear gradient.
               if (weatherType == 0) {
                  float textAlpha = this.params.depthAlpha * 255.0F * this.scale * this.params.alpha * 0.8F;
                  this.textPaint.setColor(Color.argb((int)textAlpha, 255, 255, 255));
                  // The paint is reused across frames in both modes, and a leftover shader would
                  // override the plain colour.
                  if (this.textPaint.getShader() != null) {
                     this.textPaint.setShader(null);
                  }

                  // Shifts the radial gradient, which is glowPaint's shader, sideways with the
                  // rotation's offsetX.
                  this.shaderMatrix.setTranslate(this.params.offsetX, 0.0F);
                  this.radialGradient.setLocalMatrix(this.shaderMatrix);
               } else if (this.textPaint.getShader() == null) {
                  this.textPaint.setShader(this.linearGradient);
               }

               if (weatherType != 0) {
                  // A previous type-0 frame may have left a reduced alpha in the paint colour.
                  this.textPaint.setAlpha(255);
               }
               canvas.save();
               // With centre alignment, this puts the text's left edge 30 px left of x = 0. In RTL
               // the right edge sits 30 px inside the screen width.
               float startX = (float)textWidth / 2.0F - 30.0F;
               float baselineY = this.centerY - (this.textPaint.descent() + this.textPaint.ascent()) / 2.0F;
               if (DeviceUtils.isRtl(this.context)) {
                  startX = (float)DeviceUtils.getScreenWidth() - (float)textWidth / 2.0F - 30.0F;
               }

               canvas.drawText(String.valueOf(temperature), startX, baselineY, this.textPaint);
               // Measured before the size change, so it uses the temperature font's metrics. It is
               // negative and lifts the degree sign.
               float degreeOffset = (this.textPaint.descent() + this.textPaint.ascent()) / 2.3F;
               this.textPaint.setTextSize(this.degreeTextSize);
               this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
               // In RTL the degree sign is pinned 63 px from the right screen edge instead.
               float degreeStartX = 2.1F * startX;
               if (DeviceUtils.isRtl(this.context)) {
                  degreeStartX = (float)(DeviceUtils.getScreenWidth() - 63);
               }

               canvas.drawText(this.degreeSymbol, degreeStartX, baselineY + degreeOffset, this.textPaint);
               canvas.restore();
            } else {
               Logger.log("Wth2:MajesticText", "temperature error,temperature = " + temperature);
            }
         }

      } else {
         Logger.log("Wth2:MajesticText", "list_temperature.isEmpty(): " + this.temperatures.isEmpty() + " list_weather_type.isEmpty(): " + this.weatherTypes.isEmpty() + " ,return");
      }
   }

   public void animateRotation(boolean animate, float velocityX) {
      // The target is rotationBase plus 54 degrees per unit of velocity, e.g. velocity 2 adds 108.
      // Each frame passes through setRotation and so through updateRotation.
      Folme.useValue(this.admissionAnim).to("rotation", velocityX * 54.0F + this.rotationBase);
   }

   public void invalidate() {
      // No redraw is requested when no host Drawable was given.
      if (this.drawable != null) {
         this.drawable.invalidateSelf();
      }

   }

   private class AdmissionAnim {
      private AnimConfig easeConfig = new AnimConfig().setEase(6, 300.0F);
      private AnimConfig settleConfig = new AnimConfig().setEase(6, 300.0F);
      private AnimConfig highlightConfig = new AnimConfig().setEase(9, 300.0F);
      private AnimConfig admissionConfig = new AnimConfig().setEase(-2, 0.9F, 0.62F);

      @Keep
      public float getRotation() {
         return MajesticText.this.params.rotation;
      }

      @Keep
      public void setRotation(float rotation) {
         MajesticText.this.updateRotation(rotation);
      }

      private void animateToIndex(int targetIndex) {
         Logger.log("Wth2:MajesticText", "startAdmission: " + targetIndex);
         // Set before the range check. previousIndex only advances when an animation actually
         // starts.
         MajesticText.this.currentIndex = targetIndex;
         if (!MajesticText.this.temperatures.isEmpty() && !MajesticText.this.weatherTypes.isEmpty() && targetIndex >= 0 && targetIndex < MajesticText.this.temperatures.size()) {
            // When skipping more than one entry, jump next to the target first so only one turn is animated.
            if (Math.abs(MajesticText.this.currentIndex - MajesticText.this.previousIndex) > 1) {
               // Example: from index 0 to 3 at rotation 0, rotation jumps to 720 and animates to
               // 1080. From 3 to 0, it jumps to the current angle mod 360 plus 360 and animates to
               // 0.
               Folme.useValue(this).setTo("rotation", this.getRotation() % 360.0F + 360 * (MajesticText.this.currentIndex + (MajesticText.this.currentIndex > MajesticText.this.previousIndex ? -1 : 1))).to("rotation", 360.0F * (float)targetIndex, this.admissionConfig);
            } else {
               // Adjacent or same index: animate from the current rotation straight to 360 ×
               // target.
               Folme.useValue(this).setTo("rotation", this.getRotation()).to("rotation", 360.0F * (float)targetIndex, this.admissionConfig);
            }

            MajesticText.this.previousIndex = MajesticText.this.currentIndex;
         }
      }
   }

   /**
    * Values written by updateRotation and read by draw. The accessors go through the outer
    * instance's params field, which is this same object when called on that instance.
    */
   public class TextParams {
      float rotation;
      float tilt;
      @Keep
      float alpha = 1.0F;
      /**
       * Ranges from 0 at the back to 1 at the front, as computed in updateRotation.
       */
      float depthAlpha = 1.0F;
      float offsetX;
      /**
       * 0 when facing front, 200 when facing back.
       */
      float depth;
      @Keep
      float highlight_alpha = 1.0F;

      @Keep
      public float getAlpha() {
         return MajesticText.this.params.alpha;
      }

      @Keep
      public void setAlpha(float alpha) {
         MajesticText.this.params.alpha = alpha;
      }
   }
}
