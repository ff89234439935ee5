/*
 * Static setup methods that each register, on one MultiTypeAdapter, the binder for every item
 * class a given list holds; the adapter is meant to receive one such call before it gets items.
 * One data class can be drawn differently per list: VideoContent has five binders here, MovieBean
 * and Author two each. Every method except registerCategoryItem registers a LoadingEndBean footer
 * drawn from item_loading_end; only registerVideoArticleItem and registerDubbingSourceItems also
 * register LoadingBean.
 */
package unnamed;

import com.melvifen.video.R;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.Bunners;
import com.melvifen.video.bean.Dubbing;
import com.melvifen.video.bean.LoadingBean;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.MessageBean;
import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.bean.MovieCategory;
import com.melvifen.video.bean.MovieListBean;
import com.melvifen.video.bean.VideoCommentBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.binder.BunnerViewBinder;
import com.melvifen.video.binder.CommentViewBinder;
import com.melvifen.video.binder.DubbingSouceViewBinder;
import com.melvifen.video.binder.DubbingViewBinder;
import com.melvifen.video.binder.LoadingViewBinder;
import com.melvifen.video.binder.MessageViewBinder;
import com.melvifen.video.binder.MovieBeanSeachViewBinder;
import com.melvifen.video.binder.MovieBeanViewBinder;
import com.melvifen.video.binder.MovieParamerBeanViewBinder;
import com.melvifen.video.binder.MovieViewBinder;
import com.melvifen.video.binder.UploadListViewBinder;
import com.melvifen.video.binder.VideoAuthorRecommentViewBinder;
import com.melvifen.video.binder.VideoAuthorViewBinder;
import com.melvifen.video.binder.VideoFansViewBinder;
import com.melvifen.video.binder.VideoHostoryViewBinder;
import com.melvifen.video.binder.VideoViewBinder;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Which row binder shows which item, for each list of the app.
 */
@SuppressWarnings("unchecked")
public class AdapterUtils {

    /** Category feeds: video cards with a loading footer. */
    public static void registerVideoArticleItem(MultiTypeAdapter adapter) {
        // VideoViewBinder is used only here and in registerVideoContentTypes; the other lists draw
        // VideoContent with other binders.
        adapter.register(VideoContent.class, new VideoViewBinder());
        // LoadingBean and LoadingEndBean share the LoadingViewBinder class and are told apart only
        // by the layout each instance inflates.
        adapter.register(LoadingBean.class, new LoadingViewBinder(R.layout.item_loading));
        // Each registration creates a fresh binder instance, so no binder is shared between
        // adapters.
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** An author's page: that author's video cards. */
    public static void registerVideoContentTypes(MultiTypeAdapter adapter) {
        // Like registerVideoArticleItem but without the LoadingBean row, so a LoadingBean item
        // gets no binder from this method.
        adapter.register(VideoContent.class, new VideoViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** Video search and local favourites: compact video rows. */
    public static void registerItemTypes(MultiTypeAdapter adapter) {
        // VideoHostoryViewBinder draws the compact row, the same one setupAdapter uses for
        // VideoContent.
        adapter.register(VideoContent.class, new VideoHostoryViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** Watch history and favourites: video rows and movie rows. */
    public static void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(VideoContent.class, new VideoHostoryViewBinder());
        // This list mixes VideoContent and MovieBean items; MovieBean gets the same search-row
        // binder as in registerMovieSearchTypes.
        adapter.register(MovieBean.class, new MovieBeanSeachViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** The user's uploads and own dubbed videos, with review state and delete. */
    public static void registerUpdateListTypes(MultiTypeAdapter adapter) {
        // UploadListViewBinder is registered only here, so no other list shows these upload rows.
        adapter.register(VideoContent.class, new UploadListViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** The dubbed-video feed. */
    public static void registerDubbingItems(MultiTypeAdapter adapter) {
        // DubbingViewBinder is registered only here.
        adapter.register(VideoContent.class, new DubbingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** The dubbing sources grid. */
    public static void registerDubbingSourceItems(MultiTypeAdapter adapter) {
        // Dubbing items come from their own bean class rather than VideoContent, and this list,
        // like the category feed, also registers the LoadingBean footer.
        adapter.register(Dubbing.class, new DubbingSouceViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder(R.layout.item_loading));
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** Followed authors. */
    public static void registerAuthorTypes(MultiTypeAdapter adapter) {
        // Author is drawn by VideoAuthorViewBinder here and by VideoFansViewBinder in
        // setupFansStyle, so the same bean looks different per list.
        adapter.register(Author.class, new VideoAuthorViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** Fans. */
    public static void setupFansStyle(MultiTypeAdapter adapter) {
        // The other binder for Author; an adapter set up by both methods would hold only one
        // binder per class.
        adapter.register(Author.class, new VideoFansViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** Videos recommended under a video. */
    public static void setupRecommendStyle(MultiTypeAdapter adapter) {
        // VideoAuthorRecommentViewBinder is registered only here.
        adapter.register(VideoContent.class, new VideoAuthorRecommentViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** A video's comments and the replies to a comment. */
    public static void setupCommentStyle(MultiTypeAdapter adapter) {
        // The registered class is the nested VideoCommentContent, so the list must hold those
        // inner objects, not the VideoCommentBean wrapper.
        adapter.register(VideoCommentBean.VideoCommentList.VideoCommentContent.class, new CommentViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** The user's messages. */
    public static void registerMessageTypes(MultiTypeAdapter adapter) {
        // As with comments, the inner MessageContent class is registered, not MessageBean itself.
        adapter.register(MessageBean.MassageList.MessageContent.class, new MessageViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** Movie pages: banner, titled movie rows and movie tiles. */
    public static void registerMovieItem(MultiTypeAdapter adapter) {
        // Four item classes in one list; the adapter picks a binder by each item's class, so
        // banners, titled rows and tiles can be interleaved in any order.
        adapter.register(Bunners.class, new BunnerViewBinder());
        // MovieListBean goes to MovieViewBinder and MovieBean to MovieBeanViewBinder.
        adapter.register(MovieListBean.class, new MovieViewBinder());
        adapter.register(MovieBean.class, new MovieBeanViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }

    /** The movie filter rows. */
    public static void registerCategoryItem(MultiTypeAdapter adapter) {
        // The only method with no LoadingEndBean registration, so a footer item in this list gets
        // no binder from here.
        adapter.register(MovieCategory.class, new MovieParamerBeanViewBinder());
    }

    /** Movie search results. */
    public static void registerMovieSearchTypes(MultiTypeAdapter adapter) {
        // Same MovieBean binder as the mixed list in setupAdapter.
        adapter.register(MovieBean.class, new MovieBeanSeachViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingViewBinder(R.layout.item_loading_end));
    }
}
