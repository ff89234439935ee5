/*
 * Builder that assembles an ImageEngine. build fills each component still null with a default. It
 * sizes the bitmap pool, memory cache and byte-array pool from one MemorySizeEstimator, then wires
 * them into a LoadEngine. A RequestManagerProvider is made from the optional factory set
 * beforehand.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.util.Map;

public final class ImageLoaderBuilder {

    private LoadExecutor sourceExecutor, diskExecutor, animationExecutor;

    private MemorySizeEstimator memorySizeCalculator;

    private ByteArrayPool arrayPool;

    private MemoryResourceCache memoryCache;

    private DiskResourceCache.Factory diskCacheFactory;

    private BitmapReusePool bitmapPool;

    private RequestOptionsFactory requestOptionsFactory;

    /**
     * Passed unchanged to the ImageEngine; nothing in build adds entries.
     */
    private final Map<Class<?>, TranscodeOptions<?,?>> transcoders= new ArrayMap<>();

    private LoadEngine engine;
    private boolean isActiveResourceRetained;

    @Nullable
    private RequestManagerProvider.Factory requestManagerFactory;

    private int logLevel = Log.INFO;

    private BaseImageOptions defaultRequestOptions = new BaseImageOptions();

    void setRequestManagerFactory(@Nullable RequestManagerProvider.Factory factory) {
        this.requestManagerFactory = factory;
    }

    /**
     * Defaults are stored back into the fields, so calling build a second time reuses the same
     * executors, pools, caches and engine.
     */
    @NonNull
    public ImageEngine build(@NonNull Context context) {
        if (sourceExecutor == null) {
            sourceExecutor = LoadExecutor.newSourceExecutor();
        }

        if (diskExecutor == null) {
            diskExecutor = LoadExecutor.newDiskCacheExecutor();
        }

        if (animationExecutor == null) {
            animationExecutor = LoadExecutor.newAnimationExecutor();
        }
        // The estimator must exist before the pools and cache below, because they take their sizes
        // from it.
        if (memorySizeCalculator == null) {
            memorySizeCalculator = new MemorySizeEstimator.Builder(context).build();
        }

        if (requestOptionsFactory == null) {
            requestOptionsFactory = new DefaultRequestOptionsFactory();
        }

        // A size of zero or less gives a pool that does not reuse bitmaps, instead of one with no
        // capacity.
        if (bitmapPool == null){
            int size = memorySizeCalculator.getBitmapPoolSize();
            if (size>0){
                bitmapPool = new SizedBitmapReusePool(size);
            }else {
                bitmapPool = new DisabledBitmapReusePool();
            }
        }

        if (memoryCache == null){
            memoryCache = new LruMemoryResourceCache(memorySizeCalculator.getMemoryCacheSize());
        }

        if (arrayPool == null){
            arrayPool = new LruByteArrayPool(memorySizeCalculator.getArrayPoolSize());
        }

        if (diskCacheFactory == null){
            diskCacheFactory = new AppDiskCacheFactory(context);
        }


        // Besides the disk and source executors, the engine receives a new unlimited executor and
        // a new animation executor created at this point.
        if (engine == null){
            engine = new LoadEngine(
                    arrayPool,
                    diskCacheFactory,
                    diskExecutor,
                    sourceExecutor,
                    LoadExecutor.newUnlimitedExecutor(),
                    LoadExecutor.newAnimationExecutor(),
                    isActiveResourceRetained);
        }

       // requestManagerFactory may be null when no factory was set.
       RequestManagerProvider requestManagerRetriever = new RequestManagerProvider(requestManagerFactory);

        // The default options get fit-center applied before they are handed over. logLevel stays
        // at Log.INFO.
        return new ImageEngine(context,engine,arrayPool,bitmapPool,memoryCache,requestManagerRetriever,requestOptionsFactory,logLevel,defaultRequestOptions.applyFitCenter(),transcoders);
    }
}
