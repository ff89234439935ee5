/*
 * Typed facade over BaseImageOptions. Each overridden apply method calls a final setter in this
 * class. That setter calls the base apply method through super and casts the result back to
 * ImageRequestOptions, so chained calls keep the subclass type. The casts hold only if the base
 * methods return this object or an object of the same runtime class.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

public final class ImageRequestOptions extends BaseImageOptions implements Cloneable {


  /**
   * The override and the setter call each other only once: the setter reaches BaseImageOptions
   * through super, which bypasses this override, so the pair does not recurse.
   */
  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applySizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return setSizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyUseAnimationPool(boolean useAnimationPool) {
    return setUseAnimationPool(useAnimationPool);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyDiskCacheStrategy(@NonNull DiskCachePolicy strategy) {
    return setDiskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyTransformation(@NonNull ImageTransform transformation) {
    return setTransformation(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyPlaceholder(@DrawableRes int resourceId) {
    return setPlaceholder(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyOverrideSize(int width, int height) {
    return setOverrideSize(width, height);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyPriority(@NonNull LoadPriority priority) {
    return setPriority(priority);
  }

  /**
   * Goes through copy, which in turn calls the base cloneOptions through super.
   */
  @Override
  @CheckResult
  public BaseImageOptions cloneOptions() {
    return copy();
  }

  /**
   * copy declares no checked exception, so the declared CloneNotSupportedException does not come
   * from this body; it returns the same result as cloneOptions.
   */
  @Override
  @CheckResult
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  @Override
  @CheckResult
  @NonNull
  public <T> BaseImageOptions applyOption(@NonNull LoadOption<T> option,
      @NonNull T value) {
    return setOption(option,value);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyDecodeClass(@NonNull Class<?> resourceClass) {
    return decode(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyBitmapTransform(@NonNull ResourceTransform<Bitmap> transformation) {
    return setBitmapTransform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyOptions(@NonNull BaseImageOptions o) {
    return mergeOptions(o);
  }

  @Override
  @NonNull
  public BaseImageOptions applyFitCenter() {
    return fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applySignature(@NonNull CacheKey key) {
    return setSignature(key);
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyDontAnimate() {
    return dontAnimate();
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyDontTransform() {
    return dontTransform();
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyOptionalCenterCrop() {
    return optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public BaseImageOptions applyCenterCrop() {
    return centerCrop();
  }

  @NonNull
  @Override
  public BaseImageOptions applyCircleCrop() {
    return circleCrop();
  }

  /**
   * The annotation documents the expected range of 0 to 1 for the multiplier.
   */
  @CheckResult
  @NonNull
  public final ImageRequestOptions setSizeMultiplier(
      @FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return (ImageRequestOptions) super.applySizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions setUseAnimationPool(boolean useAnimationPool) {
    return (ImageRequestOptions) super.applyUseAnimationPool(useAnimationPool);
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions setDiskCacheStrategy(@NonNull DiskCachePolicy strategy) {
    return (ImageRequestOptions) super.applyDiskCacheStrategy(strategy);
  }

  @CheckResult
  @NonNull
  public final ImageRequestOptions setTransformation(@NonNull ImageTransform transformation) {
    return (ImageRequestOptions) super.applyTransformation(transformation);
  }

  @CheckResult
  @NonNull
  public final ImageRequestOptions setPlaceholder(@DrawableRes int resourceId) {
    return (ImageRequestOptions) super.applyPlaceholder(resourceId);
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (ImageRequestOptions) super.applyOnlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  /**
   * Width and height are forwarded together in one call.
   */
  @NonNull
  @CheckResult
  public final ImageRequestOptions setOverrideSize(int width, int height) {
    return (ImageRequestOptions) super.applyOverrideSize(width, height);
  }

  @CheckResult
  @NonNull
  public final ImageRequestOptions setPriority(@NonNull LoadPriority priority) {
    return (ImageRequestOptions) super.applyPriority(priority);
  }

  /**
   * Reached both through cloneOptions and through clone.
   */
  @CheckResult
  public final ImageRequestOptions copy() {
    return (ImageRequestOptions) super.cloneOptions();
  }

  @CheckResult
  @NonNull
  public final <T> ImageRequestOptions setOption(
      @NonNull LoadOption<T> option, @NonNull T value) {
    return (ImageRequestOptions) super.applyOption(option, value);
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (ImageRequestOptions) super.applyDecodeClass(resourceClass);
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions setSignature(@NonNull CacheKey key) {
    return (ImageRequestOptions) super.applySignature(key);
  }

  @CheckResult
  @NonNull
  public final ImageRequestOptions dontAnimate() {
    return (ImageRequestOptions) super.applyDontAnimate();
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions dontTransform() {
    return (ImageRequestOptions) super.applyDontTransform();
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions optionalCenterCrop() {
    return (ImageRequestOptions) super.applyOptionalCenterCrop();
  }

  @CheckResult
  @NonNull
  public final ImageRequestOptions centerCrop() {
    return (ImageRequestOptions) super.applyCenterCrop();
  }

  @NonNull
  @CheckResult
  public final ImageRequestOptions setBitmapTransform(@NonNull ResourceTransform<Bitmap> transformation) {
    return (ImageRequestOptions) super.applyBitmapTransform(transformation);
  }

  /**
   * Merging is done by the base applyOptions, which decides how the values of other combine with
   * the values already set here.
   */
  @CheckResult
  @NonNull
  public final ImageRequestOptions mergeOptions(@NonNull BaseImageOptions other) {
    return (ImageRequestOptions) super.applyOptions(other);
  }

  /**
   * Unlike the other setters, fitCenter and circleCrop carry no CheckResult annotation.
   */
  @NonNull
  public final ImageRequestOptions fitCenter() {
    return (ImageRequestOptions) super.applyFitCenter();
  }

  @NonNull
  public final ImageRequestOptions circleCrop() {
    return (ImageRequestOptions) super.applyCircleCrop();
  }
}
